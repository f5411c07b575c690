// Stand-in for XG push's XGPushClickedResult: a clicked notification (no members used).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
