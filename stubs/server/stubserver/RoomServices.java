package stubserver;

/** The stub backend's Room services. */
class RoomServices {

    static void register(StubServer s) {
    }
}
