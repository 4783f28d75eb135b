// Part of the server stand-in (see HealthServer): news, circles, posts, classrooms, my posts and follows (J17-J20, J29-J30).
package stubserver;

public class CommunityApi {

    static void register(final HealthServer server) {
    }
}
