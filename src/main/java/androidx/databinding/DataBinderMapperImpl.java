package androidx.databinding;

/** Instantiated by DataBindingUtil's static initializer; merges the app module's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ru.garnetix.DataBinderMapperImpl());
  }
}
