/*
 * Checks the gRPC descriptor that CampaignServices exposes and a full call through its blocking
 * stub. The first test reads the descriptor's type, name and caching, and round-trips one request
 * and one response through its marshallers. The second serves the method in process and sends one
 * request through the stub.
 */
package app.inappmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.ServerCalls;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CampaignServicesTest {

    @Test
    public void describesOneUnaryMethodOnTheSdkServingService() {
        MethodDescriptor<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse> m = CampaignServices.getMethodDescriptor();
        assertEquals(MethodDescriptor.MethodType.UNARY, m.getType());
        assertEquals("google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing/FetchEligibleCampaigns", m.getFullMethodName());
        // A second call must return the same descriptor instance, so it is built once and cached.
        assertSame(m, CampaignServices.getMethodDescriptor());

        // toByteArray gives the protobuf wire form that the descriptor's request marshaller must
        // read back.
        byte[] wire = FetchEligibleCampaignsRequest.newBuilder().setProjectNumber("12345").build().toByteArray();
        assertEquals("12345", m.parseRequest(new ByteArrayInputStream(wire)).getProjectNumber());
        byte[] reply = FetchEligibleCampaignsResponse.newBuilder().setExpirationEpochTimestampMillis(7L).build().toByteArray();
        assertEquals(7L, m.parseResponse(new ByteArrayInputStream(reply)).getExpirationEpochTimestampMillis());
    }

    @Test
    public void aBlockingCallCarriesTheRequestToTheServerAndItsReplyBack() throws Exception {
        // A generated unique name keeps this in-process server apart from any other in the same
        // JVM.
        String name = InProcessServerBuilder.generateName();
        ServerServiceDefinition service = ServerServiceDefinition.builder(CampaignServices.getMethodDescriptor().getServiceName())
                .addMethod(CampaignServices.getMethodDescriptor(), ServerCalls.asyncUnaryCall((request, reply) -> {
                    // The reply encodes the request so the test can see that it arrived: "12345"
                    // has 5 characters, giving 5000.
                    reply.onNext(FetchEligibleCampaignsResponse.newBuilder()
                            .setExpirationEpochTimestampMillis(request.getProjectNumber().length() * 1000L).build());
                    reply.onCompleted();
                }))
                .build();
        // directExecutor on both server and channel runs the handler on the calling thread, so the
        // blocking call completes without extra threads.
        Server server = InProcessServerBuilder.forName(name).directExecutor().addService(service).build().start();
        ManagedChannel channel = InProcessChannelBuilder.forName(name).directExecutor().build();
        try {
            FetchEligibleCampaignsResponse reply = CampaignServices.createStub(channel)
                    .fetchEligibleCampaigns(FetchEligibleCampaignsRequest.newBuilder().setProjectNumber("12345").build());
            assertEquals(5000L, reply.getExpirationEpochTimestampMillis());
        } finally {
            // Shuts down in finally so that a failed assert leaves no channel or server running.
            channel.shutdownNow();
            server.shutdownNow();
        }
    }
}
