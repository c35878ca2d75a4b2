// Part of the stand-in server (see StubServer): the calls of visit guidance and today's record (issue 6).
package stubserver;

public class GuideApi {

    static void register(StubServer server) {
    }
}
