// Part of the server stand-in (see HealthServer): the health tab, readings, reports, prescriptions, steps, weather and the food library (J06-J08, J12, J15-J16, J21).
package stubserver;

public class HealthApi {

    static void register(final HealthServer server) {
    }
}
