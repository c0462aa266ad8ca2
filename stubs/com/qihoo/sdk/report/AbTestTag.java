// Stand-in for the 360 statistics SDK: an A/B test group that events can carry.
package com.qihoo.sdk.report;

public class AbTestTag {
}
