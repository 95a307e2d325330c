package rx.subscriptions;

import rx.Subscription;

public final class Subscriptions {

    /**
     * Returns a {@link Subscription} to which nothing happens upon unsubscription.
     *
     * @return {@link Unsubscribed}
     */
    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }

    /**
     * One shared instance is enough because it has no state.
     */
    public static final Unsubscribed UNSUBSCRIBED = new Unsubscribed();

    /**
     * Always reports unsubscribed, and unsubscribe does nothing, so it can stand for a finished
     * subscription.
     */
    public static final class Unsubscribed implements Subscription {

        @Override
        public void unsubscribe() {
        }

        @Override
        public boolean isUnsubscribed() {
            return true;
        }
    }
}
