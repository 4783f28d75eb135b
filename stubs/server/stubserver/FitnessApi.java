// Part of the server stand-in (see HealthServer): fitness self-tests, dementia evaluation and skin beauty (J09-J11).
package stubserver;

public class FitnessApi {

    static void register(final HealthServer server) {
    }
}
