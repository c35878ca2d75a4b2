// Part of the stand-in server (see StubServer): the calls of medical records, settings and patients (issue 9).
package stubserver;

public class RecordApi {

    static void register(StubServer server) {
    }
}
