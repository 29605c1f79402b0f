package com.DD.dongapp.PagePlay.model.business;

/**
 * Reply to msgType 17 (视屏质量): current quality and what the camera supports. Field names are
 * the JSON keys.
 */
public class Play_back_Data {

    /**
     * Filled only from JSON, since there are no setters.
     */
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "Play_back_Data{" +
                "params=" + params +
                '}';
    }

    public static class ParamsBean {

        /**
         * All three are text. Test flags with "1".equals(...) so a missing key, which leaves null,
         * does not throw.
         */
        private String ViedoQP; //画质 1..5
        private String PTZ;     //"1" = 支持云台
        private String Speak;   //"1" = 支持对讲

        public String getViedoQP() {
            return ViedoQP;
        }

        public String getPTZ() {
            return PTZ;
        }

        public String getSpeak() {
            return Speak;
        }

        @Override
        public String toString() {
            // For logging.
            return "ParamsBean{" +
                    "ViedoQP='" + ViedoQP + '\'' +
                    ", PTZ='" + PTZ + '\'' +
                    ", Speak='" + Speak + '\'' +
                    '}';
        }
    }
}
