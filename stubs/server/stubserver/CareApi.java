// Part of the server stand-in (see HealthServer): family care, elderly-care services, service orders, top-ups and sign-ups (J13-J14, J32-J34).
package stubserver;

public class CareApi {

    static void register(final HealthServer server) {
    }
}
