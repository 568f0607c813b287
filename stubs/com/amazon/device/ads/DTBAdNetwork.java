// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdNetwork (ad service, not served).
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX, ADMOB, OTHER }
