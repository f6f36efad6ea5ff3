/*
 * Checks that Algorithm starts and stops audio detection through the per-handle AudioProcessor.
 * Robolectric's audio source is replaced by one that counts reads and sleeps a little on each, so
 * the record loop runs at a steady pace. Tests read the processor's private thread and recorder
 * fields to see whether recording runs. Detection is stopped after each test because the processor
 * for a handle is shared between calls.
 */
package com.aliyun.android.libqueen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {
    /**
     * Any non-zero handle; processors are kept per handle, so all tests here share one processor.
     */
    private static final long HANDLE = 0x5151L;
    /**
     * Counts the reads the record loop makes, so the tests can wait for recording to happen.
     */
    private final AtomicInteger chunks = new AtomicInteger();

    @Before
    public void setUp() {
        // making the engine loads libqueen, which holds Algorithm's and AudioProcessor's natives
        new QueenEngine(RuntimeEnvironment.getApplication(), new QueenConfig());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                chunks.incrementAndGet();
                // a blocking read takes about as long as the audio it returns
                LockSupport.parkNanos(10_000_000L);
                // Reports every requested byte as read.
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        // The processor outlives the test, so its record loop is stopped here even when a test
        // fails.
        AudioProcessor.get(HANDLE).stopDetect();
        ShadowAudioRecord.clearSource();
    }

    /**
     * The thread field is null when no recording runs, as the first test checks after
     * unregistering.
     */
    private static Thread recorder() {
        return ReflectionHelpers.getField(AudioProcessor.get(HANDLE), "mAudioRecordThread");
    }

    /**
     * Polls every 5 ms for up to 5 seconds, then fails if fewer reads than asked for were made.
     */
    private void awaitChunks(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (chunks.get() < count && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(chunks.get() >= count);
    }

    @Test
    public void audioDetectFlagStartsAndStopsDetection() throws Exception {
        Algorithm algorithm = new Algorithm(HANDLE, "face", 1);
        algorithm.setAlgInfo("mode=2&enableAudioDetect=1");
        algorithm.registerAlgCallBack((model, detected) -> 0);
        assertNotNull(recorder());
        // Waits for at least one read, so recording has really begun before the callback is
        // removed.
        awaitChunks(1);

        algorithm.unRegisterAlgCallBack();
        assertEquals("mode=2&enableAudioDetect=1", algorithm.getAlgInfo());
        assertNull(recorder());
    }

    @Test(expected = IllegalStateException.class)
    public void zeroHandleThrows() {
        // A zero handle is refused with IllegalStateException as soon as the callback is
        // registered.
        new Algorithm(0, "face", 1).registerAlgCallBack((model, detected) -> 0);
    }

    @Test
    public void processorRecordsChunksUntilStopped() throws Exception {
        AudioProcessor processor = AudioProcessor.get(HANDLE);
        assertSame(processor, AudioProcessor.get(HANDLE));
        // Another handle gets a different processor.
        assertNotSame(processor, AudioProcessor.get(HANDLE + 1));

        processor = AudioProcessor.get(HANDLE);
        processor.startDetect();
        Thread thread = recorder();
        AudioRecord record = ReflectionHelpers.getField(processor, "mAudioRecorder");
        // the recorder's buffer is not below the minimum, or a device refuses to make it
        assertTrue((int) ReflectionHelpers.getField(record, "mNativeBufferSizeInBytes")
                >= AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        // Three reads show that the loop keeps recording, not just a single read.
        awaitChunks(3);
        // stopping waits for the read loop before the recorder is released
        processor.stopDetect();
        assertTrue(!thread.isAlive());
    }
}
