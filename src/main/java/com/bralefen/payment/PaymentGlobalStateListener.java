/*
 * Keeps one global payment-finished callback behind a weak reference, so registering does not keep
 * the listener alive. Each registration replaces the last; notifyListener calls it only while it
 * is still reachable.
 */
package com.bralefen.payment;

import java.lang.ref.WeakReference;

/*
 *
 * 全局的支付状态监听
 */
public class PaymentGlobalStateListener {

    public static interface  OnPaymentOver{
        public void onPaymentOver();
    }

    /**
     * Null until the first registration; it stays non-null but empty once the listener is
     * collected.
     */
    private static WeakReference<OnPaymentOver> sOverListenerRef = null;

    public static void notifyListener(){
        if(sOverListenerRef!=null){
            OnPaymentOver listener = sOverListenerRef.get();
            if(listener!=null){
                 listener.onPaymentOver();
            }
        }
    }

    public static void registerListener(OnPaymentOver listener){
        if(listener == null){
            return;
        }
        sOverListenerRef = new WeakReference<OnPaymentOver>(listener);
    }

    public static void unregisterListener(OnPaymentOver listener){
        if(listener == null){
            return;
        }
        if(sOverListenerRef!=null){
            OnPaymentOver current = sOverListenerRef.get();
            if(current != null){
                // Identity check, so a stale unregister from an older listener cannot remove a
                // newer one.
                if(current!=listener){
                    return;
                }
                sOverListenerRef.clear();
                sOverListenerRef = null;
            }
        }
    }
}
