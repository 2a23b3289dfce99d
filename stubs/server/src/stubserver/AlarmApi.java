package stubserver;

/** REST paths of the server stand-in: filled as jobs come in. */
final class AlarmApi {
    private AlarmApi() {
    }

    static void register(StubServer server) {
    }
}
