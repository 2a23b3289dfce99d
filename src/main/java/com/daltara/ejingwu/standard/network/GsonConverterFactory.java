package com.daltara.ejingwu.standard.network;

import a.ab;
import a.ad;
import a.v;

import c.n;

import com.c.b.u;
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

public class GsonConverterFactory extends c.e.a_2 {
    public static GsonConverterFactory create() {
        return create(new com.c.b.e());
    }

    /**
     * A null gson is rejected here by the constructor with NullPointerException.
     */
    public static GsonConverterFactory create(com.c.b.e gson) {
        return new GsonConverterFactory(gson);
    }

    private final com.c.b.e gson;

    private GsonConverterFactory(com.c.b.e gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }


    @Override
    public c.e<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        // Builds a new converter for every call, using the adapter for the requested type.
        u<?> adapter = gson.a(com.c.b.c.a_2.a(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override
    public c.e<?, ab> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
        u<?> adapter = gson.a(com.c.b.c.a_2.a(type));
        return new GsonRequestConverter<>(gson, adapter);
    }

    private class GsonResponseConverter<T> implements c.e<ad, Object> {
        private com.c.b.e gson;
        private u<T> adapter;
        GsonResponseConverter(com.c.b.e gson, u<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public Object b(ad value) throws IOException {
            // The whole body is read into one string so it can be parsed twice: once as Entity,
            // then by the typed adapter.
            String jsonStr = value.f();
            Entity entity = gson.a(jsonStr, Entity.class);
            // Any non-zero code is treated as failure. The body is closed first, then ApiException
            // carries the code and message.
            if (entity.getCode() != 0) {
                value.close();
                throw new ApiException(entity.getCode(), entity.getMsg());
            }
            v contentType = value.a();
            // Uses the response's content type charset when one is given, and a fixed default
            // otherwise.
            Charset charset = contentType != null ? contentType.a(a.a.c_2.e) : a.a.c_2.e;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonStr.getBytes());
            Reader reader = new InputStreamReader(inputStream, charset);
            com.c.b.d.a_2 jsonReader = gson.a(reader);

            try {
                return adapter.b(jsonReader);
            } finally {
                value.close();
            }
        }
    }

    private class GsonRequestConverter<T> implements c.e<T, ab> {
        private final com.c.b.e gson;
        private final u<T> adapter;

        /**
         * Request bodies are always labelled as UTF-8 JSON, matching the writer's charset below.
         */
        private v mediaType = v.a("application/json; charset=UTF-8");

        private Charset charset = Charset.forName("UTF-8");

        GsonRequestConverter(com.c.b.e gson, u<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public ab b(T value) throws IOException {
            b.c_2 buffer = new b.c_2();
            OutputStream out = buffer.d();
            Writer writer = new OutputStreamWriter(out, charset);
            com.c.b.d.c_2 jsonWriter = gson.a(writer);
            adapter.a(jsonWriter, value);
            // Closing the JSON writer before reading the buffer makes sure the written output has
            // reached it.
            jsonWriter.close();
            return ab.a(mediaType, buffer.q());
        }
    }
}
