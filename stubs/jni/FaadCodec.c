/* Stand-in for libFaadCodec (com.valvovio.FaadCodec): AAC (ADTS) frames decoded by libavcodec into 16-bit stereo PCM, as FAAD gives it. */
#include <jni.h>
#include <pthread.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *ctx;
static AVPacket *pkt;
static AVFrame *frame;
static int sampleRate;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void release(void) {
	avcodec_free_context(&ctx);
	av_packet_free(&pkt);
	av_frame_free(&frame);
	sampleRate = 0;
}

static float sampleAt(const AVFrame *f, int ch, int i) {
	int n = f->ch_layout.nb_channels;
	switch (f->format) {
	case AV_SAMPLE_FMT_FLTP: return ((const float *) f->extended_data[ch])[i];
	case AV_SAMPLE_FMT_FLT: return ((const float *) f->data[0])[i * n + ch];
	case AV_SAMPLE_FMT_S16P: return ((const int16_t *) f->extended_data[ch])[i] / 32768.0f;
	case AV_SAMPLE_FMT_S16: return ((const int16_t *) f->data[0])[i * n + ch] / 32768.0f;
	case AV_SAMPLE_FMT_S32P: return ((const int32_t *) f->extended_data[ch])[i] / 2147483648.0f;
	case AV_SAMPLE_FMT_S32: return ((const int32_t *) f->data[0])[i * n + ch] / 2147483648.0f;
	default: return 0;
	}
}

static int16_t toS16(float v) {
	v *= 32768.0f;
	if (v > 32767.0f) return 32767;
	if (v < -32768.0f) return -32768;
	return (int16_t) v;
}

JNIEXPORT jint JNICALL Java_com_valvovio_FaadCodec_Init(JNIEnv *env, jobject thiz) {
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_AAC);
	int ok;
	pthread_mutex_lock(&lock);
	release();
	ctx = codec != NULL ? avcodec_alloc_context3(codec) : NULL;
	pkt = av_packet_alloc();
	frame = av_frame_alloc();
	ok = ctx != NULL && pkt != NULL && frame != NULL && avcodec_open2(ctx, codec, NULL) == 0;
	if (!ok) {
		release();
	}
	pthread_mutex_unlock(&lock);
	return ok ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_valvovio_FaadCodec_Release(JNIEnv *env, jobject thiz) {
	pthread_mutex_lock(&lock);
	release();
	pthread_mutex_unlock(&lock);
}

/* Returns the byte count of interleaved 16-bit stereo PCM written to out_pcm (mono is doubled into both
   channels), 0 when nothing was decoded, or a negative value on error. */
JNIEXPORT jint JNICALL Java_com_valvovio_FaadCodec_Decode(JNIEnv *env, jobject thiz, jbyteArray in, jint insize,
		jbyteArray outPcm, jint width, jint filter) {
	int done = 0, cap, i, n;
	int16_t *pcm;

	if (in == NULL || outPcm == NULL) {
		return -1;
	}
	if (insize > (*env)->GetArrayLength(env, in)) {
		insize = (*env)->GetArrayLength(env, in);
	}
	cap = (*env)->GetArrayLength(env, outPcm) / 4;
	pthread_mutex_lock(&lock);
	if (ctx == NULL || insize <= 0 || av_new_packet(pkt, insize) < 0) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	(*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *) pkt->data);
	if (avcodec_send_packet(ctx, pkt) < 0) {
		av_packet_unref(pkt);
		pthread_mutex_unlock(&lock);
		return 0;
	}
	av_packet_unref(pkt);
	pcm = (int16_t *) (*env)->GetPrimitiveArrayCritical(env, outPcm, NULL);
	if (pcm == NULL) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	while (avcodec_receive_frame(ctx, frame) == 0) {
		n = frame->nb_samples;
		if (n > cap - done) {
			n = cap - done;
		}
		for (i = 0; i < n; i++) {
			pcm[(done + i) * 2] = toS16(sampleAt(frame, 0, i));
			pcm[(done + i) * 2 + 1] = toS16(sampleAt(frame, frame->ch_layout.nb_channels > 1 ? 1 : 0, i));
		}
		done += n;
		sampleRate = frame->sample_rate;
		av_frame_unref(frame);
	}
	(*env)->ReleasePrimitiveArrayCritical(env, outPcm, pcm, 0);
	pthread_mutex_unlock(&lock);
	return done * 4;
}

JNIEXPORT jint JNICALL Java_com_valvovio_FaadCodec_GetSamplerates(JNIEnv *env, jobject thiz) {
	return sampleRate;
}

JNIEXPORT jint JNICALL Java_com_valvovio_FaadCodec_GetChannels(JNIEnv *env, jobject thiz) {
	return 2;
}
