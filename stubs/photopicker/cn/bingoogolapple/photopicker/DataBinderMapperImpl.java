// Stand-in for the data-binding mapper of BGA photopicker (cn.bingoogolapple.photopicker), not served by any registry: the stand-in has no bound layouts.
package cn.bingoogolapple.photopicker;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
