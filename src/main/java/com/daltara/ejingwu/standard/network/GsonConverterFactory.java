/*
 * Plugs Gson into Retrofit. Request bodies are written as UTF-8 JSON, and each response body is
 * first checked against a common envelope and only then parsed into the target type. The factory
 * gives each converter the shared Gson and the adapter for the requested type. A response whose
 * envelope code is not 0 becomes an ApiException instead of a value.
 */
package com.daltara.ejingwu.standard.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;

import com.google.gson.TypeAdapter;
import com.daltara.ejingwu.standard.bean.Entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class GsonConverterFactory extends retrofit2.Converter.Factory {
    public static GsonConverterFactory create() {
        return create(new com.google.gson.Gson());
    }

    public static GsonConverterFactory create(com.google.gson.Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final com.google.gson.Gson gson;

    private GsonConverterFactory(com.google.gson.Gson gson) {
        // Rejects a null Gson at construction, so the converters can use the field without
        // checking it.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }


    @Override
    public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override
    public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonRequestConverter<>(gson, adapter);
    }

    private class GsonResponseConverter<T> implements retrofit2.Converter<ResponseBody, Object> {
        private com.google.gson.Gson gson;
        private TypeAdapter<T> adapter;
        GsonResponseConverter(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            // Reads the whole body into a string once, because an OkHttp body can be consumed only
            // once and the text is parsed twice below.
            String jsonStr = value.string();
            // Parses only the envelope fields into Entity to get the code and message before the
            // typed payload is read.
            Entity entity = gson.fromJson(jsonStr, Entity.class);
            // Any non-zero code fails the call. For example, code 1001 throws ApiException(1001,
            // msg), and the typed parse is skipped.
            if (entity.getCode() != 0) {
                value.close();
                throw new ApiException(entity.getCode(), entity.getMsg());
            }
            MediaType contentType = value.contentType();
            Charset charset = contentType != null ? contentType.charset(okhttp3.internal.Util.UTF_8) : okhttp3.internal.Util.UTF_8;
            // Replays the saved string as a stream for the typed adapter.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonStr.getBytes());
            Reader reader = new InputStreamReader(inputStream, charset);
            com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(reader);

            try {
                return adapter.read(jsonReader);
            } finally {
                value.close();
            }
        }
    }

    private class GsonRequestConverter<T> implements retrofit2.Converter<T, RequestBody> {
        private final com.google.gson.Gson gson;
        private final TypeAdapter<T> adapter;

        /**
         * Every request body is labelled as JSON and encoded as UTF-8.
         */
        private MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

        private Charset charset = Charset.forName("UTF-8");

        GsonRequestConverter(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            okio.Buffer buffer = new okio.Buffer();
            OutputStream out = buffer.outputStream();
            Writer writer = new OutputStreamWriter(out, charset);
            com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing the writer flushes buffered characters into the Buffer before its bytes are
            // taken.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
