// Stand-in for androidx.activity's ActivityResultContracts: the one contract that the app uses.
package androidx.activity.result.contract

class ActivityResultContracts {
    class StartActivityForResult
}
