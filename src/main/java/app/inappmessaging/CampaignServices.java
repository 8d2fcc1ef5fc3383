package app.inappmessaging;

import ae.r0_2;

public final class CampaignServices {
    private CampaignServices() {
    }

    public static final class CampaignStub extends fe.a_2<CampaignStub> {
        private CampaignStub(ae.d_2 channel, ae.c_2 callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected CampaignStub a(ae.d_2 channel, ae.c_2 callOptions) {
            return new CampaignStub(channel, callOptions);
        }

        public FetchEligibleCampaignsResponse fetchEligibleCampaigns(FetchEligibleCampaignsRequest request) {
            return fe.c_2.b(c(), getMethodDescriptor(), b(), request);
        }
    }

    private static volatile r0_2<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse> methodDescriptor;

    public static r0_2<FetchEligibleCampaignsRequest,
            FetchEligibleCampaignsResponse> getMethodDescriptor() {
        r0_2<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse> getMethodDescriptor;
        if ((getMethodDescriptor = methodDescriptor) == null) {
            synchronized (CampaignServices.class) {
                if ((getMethodDescriptor = methodDescriptor) == null) {
                    methodDescriptor = getMethodDescriptor =
                            r0_2.<FetchEligibleCampaignsRequest, FetchEligibleCampaignsResponse>g()
                                    .f(r0_2.d_2.UNARY)
                                    .b(r0_2.b(
                                            "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing", "FetchEligibleCampaigns"))
                                    .e(true)
                                    .c(ee.b_2.b(FetchEligibleCampaignsRequest.getDefaultInstance()))
                                    .d(ee.b_2.b(FetchEligibleCampaignsResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getMethodDescriptor;
    }

    public static CampaignStub createStub(ae.d_2 channel) {
        return fe.a_2.e(
                new fe.b_2.a_2<CampaignStub>() {
                    @Override
                    public CampaignStub a(ae.d_2 channel, ae.c_2 callOptions) {
                        return new CampaignStub(channel, callOptions);
                    }
                }, channel);
    }
}
