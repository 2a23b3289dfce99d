package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class ContentApi {
    private ContentApi() {
    }

    static void register(StubServer server) {
    }
}
