// Part of the server stand-in (see HealthServer): my profile and the settings (J04-J05).
package stubserver;

public class ProfileApi {

    static void register(final HealthServer server) {
    }
}
