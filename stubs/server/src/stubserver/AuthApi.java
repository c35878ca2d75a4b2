// Part of the stand-in server (see StubServer): the calls of sign-in, registration and password recovery (issue 3).
package stubserver;

public class AuthApi {

    static void register(StubServer server) {
    }
}
