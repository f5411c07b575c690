// Stand-in for XG push's XGPushShowedResult: a shown notification (no members used).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
