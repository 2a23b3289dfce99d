package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class MessageApi {
    private MessageApi() {
    }

    static void register(StubServer server) {
    }
}
