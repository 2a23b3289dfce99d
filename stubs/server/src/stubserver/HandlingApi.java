package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class HandlingApi {
    private HandlingApi() {
    }

    static void register(StubServer server) {
    }
}
