/* Stand-in for libQlyDecode (com.valvovio.Decoder): H.264 Annex-B access units decoded by libavcodec into RGB565 pictures. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define MAX_DECODERS 16

typedef struct {
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	struct SwsContext *sws;
	uint8_t *rgb;
	int rgbSize;
} QlyDecoder;

static QlyDecoder *decoders[MAX_DECODERS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void freeDecoder(QlyDecoder *d) {
	avcodec_free_context(&d->ctx);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
	sws_freeContext(d->sws);
	free(d->rgb);
	free(d);
}

JNIEXPORT jint JNICALL Java_com_valvovio_Decoder_InitDecoder(JNIEnv *env, jobject thiz) {
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	QlyDecoder *d;
	int i;
	if (codec == NULL) {
		return -1;
	}
	d = calloc(1, sizeof(QlyDecoder));
	if (d == NULL) {
		return -1;
	}
	d->ctx = avcodec_alloc_context3(codec);
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	if (d->ctx == NULL || d->pkt == NULL || d->frame == NULL) {
		freeDecoder(d);
		return -1;
	}
	av_log_set_level(AV_LOG_ERROR);
	d->ctx->thread_count = 1;
	d->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(d->ctx, codec, NULL) < 0) {
		freeDecoder(d);
		return -1;
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_DECODERS && decoders[i] != NULL; i++) {
	}
	if (i < MAX_DECODERS) {
		decoders[i] = d;
	}
	pthread_mutex_unlock(&lock);
	if (i == MAX_DECODERS) {
		freeDecoder(d);
		return -1;
	}
	return i;
}

JNIEXPORT jint JNICALL Java_com_valvovio_Decoder_UninitDecoder(JNIEnv *env, jobject thiz, jint handle) {
	QlyDecoder *d = NULL;
	if (handle < 0 || handle >= MAX_DECODERS) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	d = decoders[handle];
	decoders[handle] = NULL;
	pthread_mutex_unlock(&lock);
	if (d == NULL) {
		return -1;
	}
	freeDecoder(d);
	return 0;
}

/* Returns the byte count of the RGB565 picture written to out (width and height go to outsize[0..1]),
   0 when the access unit gave no picture, or a negative value on error. */
JNIEXPORT jint JNICALL Java_com_valvovio_Decoder_DecoderNal(JNIEnv *env, jobject thiz, jbyteArray in, jint insize,
		jint filter, jbyteArray out, jintArray outsize, jint width, jint height, jint handle) {
	QlyDecoder *d;
	int got = 0, w, h, size, ret;
	jint wh[2];
	uint8_t *dst[4] = { NULL };
	int dstStride[4] = { 0 };

	if (handle < 0 || handle >= MAX_DECODERS || in == NULL || out == NULL || outsize == NULL) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	d = decoders[handle];
	pthread_mutex_unlock(&lock);
	if (d == NULL) {
		return -1;
	}
	if (insize > (*env)->GetArrayLength(env, in)) {
		insize = (*env)->GetArrayLength(env, in);
	}
	if (insize <= 0 || av_new_packet(d->pkt, insize) < 0) {
		return -1;
	}
	(*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *) d->pkt->data);
	ret = avcodec_send_packet(d->ctx, d->pkt);
	av_packet_unref(d->pkt);
	if (ret < 0 && ret != AVERROR(EAGAIN)) {
		return 0;
	}
	while (avcodec_receive_frame(d->ctx, d->frame) == 0) {
		w = d->frame->width;
		h = d->frame->height;
		size = w * h * 2;
		if (w <= 0 || h <= 0 || size > (*env)->GetArrayLength(env, out)) {
			av_frame_unref(d->frame);
			continue;
		}
		if (size > d->rgbSize) {
			free(d->rgb);
			d->rgb = malloc(size);
			d->rgbSize = d->rgb != NULL ? size : 0;
			if (d->rgb == NULL) {
				av_frame_unref(d->frame);
				return -1;
			}
		}
		d->sws = sws_getCachedContext(d->sws, w, h, d->frame->format, w, h, AV_PIX_FMT_RGB565,
				SWS_BILINEAR, NULL, NULL, NULL);
		if (d->sws == NULL) {
			av_frame_unref(d->frame);
			return -1;
		}
		dst[0] = d->rgb;
		dstStride[0] = w * 2;
		sws_scale(d->sws, (const uint8_t * const *) d->frame->data, d->frame->linesize, 0, h, dst, dstStride);
		av_frame_unref(d->frame);
		wh[0] = w;
		wh[1] = h;
		got = size;
	}
	if (got > 0) {
		(*env)->SetByteArrayRegion(env, out, 0, got, (const jbyte *) d->rgb);
		(*env)->SetIntArrayRegion(env, outsize, 0, 2, wh);
	}
	return got;
}
