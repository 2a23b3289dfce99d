package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class PoliceApi {
    private PoliceApi() {
    }

    static void register(StubServer server) {
    }
}
