// Part of the server stand-in (see HealthServer): the Me tab counts, messages, collections, wallet and sport videos (J25, J28, J31, J35).
package stubserver;

public class MeApi {

    static void register(final HealthServer server) {
    }
}
