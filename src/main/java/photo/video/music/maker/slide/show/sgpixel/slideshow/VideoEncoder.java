/*
 * Turns bitmaps into an MP4 through jcodec. start must run first: it sets the frame count,
 * allocates the conversion buffers, opens the muxer with an H.264 track and, when a path is given,
 * copies MP3 frames into an audio track. Each addFrame converts one bitmap to RGB and then YUV,
 * encodes it and appends a timed packet. The frame that reaches the expected count finishes the
 * muxer, and later frames are ignored.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the added frames as an H.264 MP4 (jcodec, in the caller's thread), with the MP3 given to
 * start cut to the duration. The file is closed when the last expected frame is added.
 */
public class VideoEncoder {
    private final File out;
    private final int width, height, timescale;
    private final float fps;
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;
    private final H264Encoder h264 = H264Encoder.createH264Encoder();
    private final Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
    private Picture rgb, yuv;
    private int[] pixels;
    private ByteBuffer buffer;
    /**
     * frames counts packets written so far. expectedFrames is duration*fps rounded, for example
     * 250 for 10 s at 25 fps.
     */
    private int frames, expectedFrames;
    private boolean finished;

    /**
     * bitRate is accepted but not used: jcodec's encoder picks its own quality.
     */
    public VideoEncoder(Context context, File out, int height, int width, float fps, int bitRate) {
        this.out = out;
        this.width = width;
        this.height = height;
        this.fps = fps;
        // A timescale of fps*1000 ticks per second lets each frame last exactly 1000 ticks even at
        // fractional rates; 29.97 fps gives 29970.
        timescale = Math.round(fps * 1000);
    }

    public void start(String audioPath, int durationSeconds) {
        expectedFrames = Math.round(durationSeconds * fps);
        rgb = Picture.create(width, height, ColorSpace.RGB);
        yuv = Picture.create(width, height, ColorSpace.YUV420J);
        pixels = new int[width * height];
        // Holds one encoded frame at six bytes per pixel, four times the 1.5 bytes per pixel of a
        // raw YUV 4:2:0 frame.
        buffer = ByteBuffer.allocate(width * height * 6);
        try {
            channel = NIOUtils.writableChannel(out);
            muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            // audioPath may be null for a silent video. addAudio logs and swallows its own errors,
            // so start goes on when the MP3 can't be read.
            if (audioPath != null) addAudio(audioPath, durationSeconds);
        } catch (IOException e) {
            // I/O errors opening the output are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes MP3 frames from the demuxer into the track unchanged, stamping frame n at n*samples
     * in a timescale of the sample rate. It stops at the end of the file or once the next frame
     * would start at or after the duration. At 44100 Hz and 10 s, frames 0..382 are written,
     * because 383*1152 = 441216 reaches 441000.
     */
    private void addAudio(String audioPath, int durationSeconds) {
        try {
            SeekableByteChannel in = NIOUtils.readableChannel(new File(audioPath));
            MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(in);
            AudioCodecMeta meta = demuxer.getMeta().getAudioCodecMeta();
            MuxerTrack audioTrack = muxer.addAudioTrack(Codec.MP3, meta);
            // An MP3 frame holds 1152 samples, or 576 at the MPEG-2 rates below 32 kHz.
            int rate = meta.getSampleRate(), samples = rate < 32000 ? 576 : 1152;
            Packet packet;
            // The long cast keeps durationSeconds*rate from overflowing an int on long durations.
            for (long n = 0; (packet = demuxer.nextFrame()) != null && n * samples < (long) durationSeconds * rate; n++) {
                audioTrack.addFrame(Packet.createPacket(packet.getData(), n * samples, rate, samples, n, Packet.FrameType.KEY, null));
            }
            in.close();
        } catch (Exception e) {
            Log.w("VideoEncoder", "no audio from " + audioPath, e);
        }
    }

    public void addFrame(Bitmap bitmap) {
        // Frames that arrive after the file is finished are dropped.
        if (finished) return;
        // Other sizes are scaled to the video size with filtering, and aspect ratio is not kept.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height)
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = rgb.getPlaneData(0);
        // Packs each ARGB int into the interleaved RGB plane and drops alpha. jcodec keeps samples
        // as signed bytes offset by -128, so 0..255 becomes -128..127.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[j++] = (byte) (((p >> 16) & 0xff) - 128);
            data[j++] = (byte) (((p >> 8) & 0xff) - 128);
            data[j++] = (byte) ((p & 0xff) - 128);
        }
        toYuv.transform(rgb, yuv);
        // The buffer is cleared and reused for every frame, which is why the encoded data is
        // cloned before it goes to the track.
        buffer.clear();
        EncodedFrame frame = h264.encodeFrame(yuv, buffer);
        try {
            // Frame n starts at n*1000 ticks and lasts 1000 ticks, which is 1/fps seconds at this
            // timescale.
            videoTrack.addFrame(Packet.createPacket(NIOUtils.clone(frame.getData()), frames * 1000L, timescale,
                    1000, frames, frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            // Reaching expectedFrames finishes the muxer and closes the channel. With an expected
            // count of 0 the first frame already does this.
            if (++frames >= expectedFrames) {
                muxer.finish();
                channel.close();
                finished = true;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
