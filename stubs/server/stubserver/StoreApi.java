// Part of the server stand-in (see HealthServer): the store, products, cart, checkout, orders and addresses (J22-J24, J26-J27).
package stubserver;

public class StoreApi {

    static void register(final HealthServer server) {
    }
}
