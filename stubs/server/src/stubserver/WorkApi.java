package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class WorkApi {
    private WorkApi() {
    }

    static void register(StubServer server) {
    }
}
