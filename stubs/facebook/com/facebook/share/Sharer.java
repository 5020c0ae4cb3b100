/*
 * Stand-in for the Facebook SDK, which is not served here: the members that the app calls, doing
 * the share on this device (see FacebookActivity). Not the real SDK.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
