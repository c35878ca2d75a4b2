// Part of the stand-in server (see StubServer): the calls of the hospital screen (issue 5).
package stubserver;

public class HospitalApi {

    static void register(StubServer server) {
    }
}
