// Part of the stand-in server (see StubServer): the calls of booking and same-day registration (issue 7).
package stubserver;

public class BookingApi {

    static void register(StubServer server) {
    }
}
