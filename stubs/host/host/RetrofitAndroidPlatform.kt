// Part of the phone stand-in (Robolectric): Retrofit 2.9 picks its platform once per class loader
// from java.vm.name, and only "Dalvik" makes it deliver callbacks on the main looper as on a phone.
// Robolectric runs on HotSpot, so this loads retrofit2.Platform while the name says Dalvik.
package host

object RetrofitAndroidPlatform {
    fun install() {
        val old = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, RetrofitAndroidPlatform::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", old)
        }
    }
}
