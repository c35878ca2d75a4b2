// Part of the stand-in server (see StubServer): the calls of the main screen: carousel, hospitals, news (issue 4).
package stubserver;

public class MainApi {

    static void register(StubServer server) {
    }
}
