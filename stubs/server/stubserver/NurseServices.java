package stubserver;

/** The stub backend's Nurse services. */
class NurseServices {

    static void register(StubServer s) {
    }
}
