package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class ServiceApi {
    private ServiceApi() {
    }

    static void register(StubServer server) {
    }
}
