/*
 * Holds the fields of a house ad request, filled through Builder's chained setters. The slot tu is
 * what CommercialDataManagerImpl uses to key the kept ad, its page and its image. Fields that are
 * never set keep Java defaults: 0 for numbers, null for strings.
 */
package com.daltedex.smartdialer.commercial;

/**
 * What a house ad request asks for: the slot (tu), the kind and size of the ad and the call it
 * is shown beside.
 */
public class DaltedexAdRequest {
    /**
     * The ad slot, one of the AdsConstant types, e.g. 101 for the news list.
     */
    public int tu;
    public String adType;
    public int number;
    public String adClass;
    public String requestType;
    public int width;
    public int height;
    public String otherPhone;
    public String callType;
    public String voipType;
    public int ito;
    public int et;
    public String contactName;

    public static class Builder {
        /**
         * Each Builder fills a single request object.
         */
        private final DaltedexAdRequest mRequest = new DaltedexAdRequest();

        public Builder tu(int tu) { mRequest.tu = tu; return this; }

        public Builder adType(String adType) { mRequest.adType = adType; return this; }

        public Builder number(int number) { mRequest.number = number; return this; }

        public Builder adClass(String adClass) { mRequest.adClass = adClass; return this; }

        public Builder requestType(String requestType) { mRequest.requestType = requestType; return this; }

        public Builder width(int width) { mRequest.width = width; return this; }

        public Builder height(int height) { mRequest.height = height; return this; }

        public Builder otherPhone(String otherPhone) { mRequest.otherPhone = otherPhone; return this; }

        public Builder callType(String callType) { mRequest.callType = callType; return this; }

        public Builder voipType(String voipType) { mRequest.voipType = voipType; return this; }

        public Builder ito(int ito) { mRequest.ito = ito; return this; }

        public Builder et(int et) { mRequest.et = et; return this; }

        public Builder contactName(String contactName) { mRequest.contactName = contactName; return this; }

        /**
         * Returns that same object, not a copy. Setters called after build, or a second build,
         * change the request already handed out.
         */
        public DaltedexAdRequest build() {
            return mRequest;
        }
    }
}
