// Stand-in for the app's purchase-verification server (not reachable from this build): it answers
// every request of the app's ApiService with a JSON body saying the purchase is not valid, so no
// purchase is ever verified and premium is never granted.
package com.brimeno.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PurchaseVerificationServer implements Interceptor {
    @Override
    public Response intercept(Chain chain) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"valid\":false,\"error\":\"purchase not verified\"}"))
                .build();
    }
}
