/*
 * Gives a gRPC blocking client for a single unary call that fetches eligible in-app messaging
 * campaigns. createStub wraps a Channel in a CampaignStub. Each fetchEligibleCampaigns call then
 * sends the request using the shared method descriptor, which is built lazily once and reused by
 * every stub. Requests and responses are encoded with protobuf-lite marshallers.
 */
package app.inappmessaging;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

public final class CampaignServices {
    /**
     * Only static members are used, so no instance is ever made.
     */
    private CampaignServices() {
    }

    /**
     * Stubs are immutable. Applying new call options goes through build, which returns a fresh
     * stub on the same channel.
     */
    public static final class CampaignStub extends AbstractBlockingStub<CampaignStub> {
        private CampaignStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected CampaignStub build(Channel channel, CallOptions callOptions) {
            return new CampaignStub(channel, callOptions);
        }

        public FetchEligibleCampaignsResponse fetchEligibleCampaigns(FetchEligibleCampaignsRequest request) {
            // Blocks the calling thread until the server answers. A failed call surfaces as a gRPC
            // StatusRuntimeException rather than a return value.
            return ClientCalls.blockingUnaryCall(getChannel(), getMethodDescriptor(), getCallOptions(), request);
        }
    }

    /**
     * Volatile makes a thread that reads a non-null value outside the lock also see the fully
     * built descriptor.
     */
    private static volatile MethodDescriptor<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse> methodDescriptor;

    public static MethodDescriptor<FetchEligibleCampaignsRequest,
            FetchEligibleCampaignsResponse> getMethodDescriptor() {
        MethodDescriptor<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse> getMethodDescriptor;
        // Reads the field once into a local. The fast path then needs no lock after the first
        // build.
        if ((getMethodDescriptor = methodDescriptor) == null) {
            synchronized (CampaignServices.class) {
                // Checks again under the lock, so threads that raced past the first check build
                // only one descriptor.
                if ((getMethodDescriptor = methodDescriptor) == null) {
                    // The default instances act as prototypes that the marshallers use to parse
                    // incoming bytes.
                    methodDescriptor = getMethodDescriptor =
                            MethodDescriptor.<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing", "FetchEligibleCampaigns"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(FetchEligibleCampaignsRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(FetchEligibleCampaignsResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getMethodDescriptor;
    }

    /**
     * The factory lets AbstractBlockingStub create the first stub with default call options.
     */
    public static CampaignStub createStub(Channel channel) {
        return AbstractBlockingStub.newStub(
                new AbstractStub.StubFactory<CampaignStub>() {
                    @Override
                    public CampaignStub newStub(Channel channel, CallOptions callOptions) {
                        return new CampaignStub(channel, callOptions);
                    }
                }, channel);
    }
}
