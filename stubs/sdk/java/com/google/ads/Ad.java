// Stand-in for the AdMob SDK's Ad: what an ad listener is told about.
package com.google.ads;

/**
 * An ad source as seen by an {@link AdListener}. {@link AdView} is one.
 */
public interface Ad {
}
