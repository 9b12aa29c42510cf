package androidx.databinding;

/** The root mapper that DataBindingUtil asks: the app's mapper and, through it, every module's. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elvalia.photo_background_changer.DataBinderMapperImpl());
  }
}
