// Stand-in for the data-binding mapper of BGA baseadapter (cn.bingoogolapple.baseadapter), not served by any registry: the stand-in has no bound layouts.
package cn.bingoogolapple.baseadapter;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
