// Part of the stand-in server (see StubServer): the calls of fees, recharge and payment (issue 8).
package stubserver;

public class PayApi {

    static void register(StubServer server) {
    }
}
