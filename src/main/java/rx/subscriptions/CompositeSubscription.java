/*
 * Groups child subscriptions so that one unsubscribe call releases them all; after that, add
 * unsubscribes any new child at once instead of storing it. The flag and the set change only under
 * the instance lock, and children are unsubscribed outside that lock, both on remove and on the
 * final unsubscribe.
 */
package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

public final class CompositeSubscription implements Subscription {

    /**
     * Created on the first add and set to null by unsubscribe, so null means nothing is stored.
     */
    public Set<Subscription> subscriptions;
    public volatile boolean unsubscribed;

    public CompositeSubscription() {
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    public void add(final Subscription s) {
        if (s.isUnsubscribed())
            return;
        if (!unsubscribed) {
            synchronized (this) {
                // Checked again under the lock because another thread may have unsubscribed since
                // the unlocked check.
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    public void remove(final Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // True only if s was stored, so removing an unknown or already removed child does
                // not unsubscribe it.
                unsubscribe = subscriptions.remove(s);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it
                s.unsubscribe();
            }
        }
    }


    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> list;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // Setting the flag and detaching the set in one locked step hands the children to
                // exactly one caller.
                unsubscribed = true;
                list = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeFromAll(list);
        }
    }

    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        // Every child is tried even if earlier ones throw; the errors are passed to throwIfAny
        // afterwards.
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }
}
