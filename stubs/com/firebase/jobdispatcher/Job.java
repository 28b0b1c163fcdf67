// Stand-in for Firebase JobDispatcher: Google Play services cannot be reached here.
package com.firebase.jobdispatcher;

/** A job to run: the JobService that runs it and its tag. */
public class Job {

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Builds unchecked; the library throws on a missing tag or service.
         */
        public Job build() {
            return new Job(service, tag);
        }
    }

    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }
}
