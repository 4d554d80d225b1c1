package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import app.callback.FaceScanActivity;
import app.callback.FaceScanController;
import app.codes.FaceVerifyManager;
import app.util.BackgroundExecutor;
import app.util.LightSensorListener;

import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.camera.CameraSurfaceView;
import com.alipay.face.config.OSSConfig;

import faceverify.d;
import faceverify.j;
import faceverify.n;
import faceverify.o;
import faceverify.r;
import faceverify.t;
import faceverify.u;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs one face scan under Robolectric and plays its host: the SDK's caller (config, OSS config,
 * finish callback), the camera device (frames every 200 ms), the verify server's answer, the OSS
 * storage folder and the user (box answers, close, back, pause). Every call the fragment gets is
 * printed and kept in log.
 */
public class FaceSession {
    static final int WIDTH = 64;
    static final int HEIGHT = 48;
    public final List<String> log = new ArrayList<>();
    public String finishCode;
    public File storage;
    String verify = "success";
    String frames = "face";
    String press = "";
    int cameraError;
    boolean noOss;
    boolean badKey;
    boolean photinus;
    boolean video;
    boolean encoder;
    int retryLimit = 4;
    int timeout = 3;
    int seconds = 60;
    String light;
    boolean background;
    static LinkedList<String> answers = new LinkedList<>();
    static FaceSession current;

    /** Options: --verify= --frames= --answers= --press= --camera-error= --no-oss --bad-key --photinus --video --encoder --retry-limit= --timeout= --seconds= */
    public FaceSession(List<String> options) {
        answers = new LinkedList<>();
        for (String option : options) {
            String[] kv = option.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "--verify": verify = value; break;
                case "--frames": frames = value; break;
                case "--answers": answers.addAll(Arrays.asList(value.split(","))); break;
                case "--press": press = value; break;
                case "--camera-error": cameraError = Integer.parseInt(value); break;
                case "--no-oss": noOss = true; break;
                case "--bad-key": badKey = true; break;
                case "--photinus": photinus = true; break;
                case "--video": video = true; break;
                case "--encoder": encoder = true; break;
                case "--retry-limit": retryLimit = Integer.parseInt(value); break;
                case "--timeout": timeout = Integer.parseInt(value); break;
                case "--seconds": seconds = Integer.parseInt(value); break;
                case "--light": light = value; break;
                case "--background": background = true; break;
                default: throw new IllegalArgumentException("unknown option " + option);
            }
        }
    }

    void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public FaceSession run() throws Exception {
        current = this;
        if (light != null || background) {
            runUtilities();
            return this;
        }
        storage = Files.createTempDirectory("oss").toFile();
        Files.write(new File(storage, "accesskeys").toPath(), "AK-example SK-example\n".getBytes(StandardCharsets.UTF_8));
        OSSConfig oss = new OSSConfig();
        oss.OssEndPoint = storage.getPath();
        oss.AccessKeyId = badKey ? "AK-unknown" : "AK-example";
        oss.AccessKeySecret = "SK-example";
        oss.SecurityToken = "token";
        oss.BucketName = "faces";
        oss.FileNamePrefix = "zim42";
        j config = new j();
        config.coll = new d(retryLimit, timeout);
        config.photinusCfg = new r(photinus, 7, true);
        FaceVerifyManager manager = FaceVerifyManager.instance;
        manager.setFaceData(new n(new o(config)));
        manager.ossConfig = noOss ? null : oss;
        manager.token = "zim42";
        manager.fragmentClass = PrintingFragment.class;
        manager.setRecordEnabled(video);
        manager.retCallback = (code, message) -> {
            finishCode = code;
            print("finish: " + code + (message == null || message.isEmpty() ? "" : " " + message));
        };
        ((u) t.a).answer = verify;
        if (encoder) {
            // The device's H.264 encoder: Robolectric has none, so frames pass through as they are.
            int size = WIDTH * HEIGHT * 3 / 2;
            ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        }

        prepare(manager);
        ActivityController<FaceScanActivity> controller = Robolectric.buildActivity(FaceScanActivity.class).setup();
        FaceScanActivity activity = controller.get();
        PrintingFragment fragment = (PrintingFragment) activity.fragment;
        CameraSurfaceView camera = ((FaceScanController) activity.callbacks).cameraView;
        int frameCount = 0;
        for (int ms = 0; ms < seconds * 1000 && !activity.isFinishing(); ms += 100) {
            if (ms % 200 == 0) {
                camera.deliverFrame(nextFrame(), WIDTH, HEIGHT);
                if (++frameCount == 1) {
                    pressOnce(controller, fragment, camera);
                }
            }
            onStep(controller, ms);
            step(100);
        }
        for (int n = 0; n < 10; n++) {
            step(100);
        }
        if (finishCode == null) {
            print("no finish code after " + seconds + " s");
        }
        if (activity.isFinishing()) {
            print("activity finished");
            controller.pause().stop().destroy();
        }
        printStored(storage, "", this::print);
        return this;
    }

    /** Hooks for a session that builds on this one: the manager before the start, each frame,
     * each 100 ms step. */
    protected void prepare(FaceVerifyManager manager) throws Exception {
    }

    protected byte[] nextFrame() {
        return frame(frames);
    }

    protected void onStep(ActivityController<FaceScanActivity> controller, int ms) throws Exception {
    }

    /** The device's light sensor reads the given lux; a task runs on BackgroundExecutor. */
    private void runUtilities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (light != null) {
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
            shadowOf(sensors).addSensor(sensor);
            LightSensorListener listener = new LightSensorListener(context);
            print("light level before: " + listener.getLightLevel());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {Float.parseFloat(light)}).build());
            print("light level: " + listener.getLightLevel());
            listener.unregister();
        }
        if (background) {
            final CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.getInstance().post(() -> {
                print("background task on " + Thread.currentThread().getName() + ", main thread: " + (Looper.myLooper() == Looper.getMainLooper()));
                done.countDown();
            });
            print("background task done: " + done.await(5, TimeUnit.SECONDS));
        }
    }

    private void pressOnce(ActivityController<FaceScanActivity> controller, PrintingFragment fragment, CameraSurfaceView camera) {
        if (cameraError != 0) {
            print("camera error " + cameraError);
            camera.deliverError(cameraError);
        }
        switch (press) {
            case "close": print("press close"); fragment.closeCallBack.onClose(); break;
            case "back": print("press back"); controller.get().onBackPressed(); break;
            case "pause": print("pause, resume"); controller.pause(); step(100); controller.resume(); break;
            case "pause-stop-resume": print("pause, stop, resume"); controller.pause().stop(); step(100); controller.restart().start().resume(); break;
            default: break;
        }
    }

    private static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(15);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One NV21 frame: a face (a bright gradient), a blank one, a dark face or a truncated face. */
    static byte[] frame(String kind) {
        int lumaSize = WIDTH * HEIGHT;
        byte[] nv21 = new byte[kind.equals("truncated") ? lumaSize : lumaSize * 3 / 2];
        for (int n = 0; n < nv21.length; n++) {
            int x = n % WIDTH;
            int value = n >= lumaSize ? 128 : kind.equals("blank") ? 128 : kind.equals("dark") ? x : 60 + x * 2;
            nv21[n] = (byte) value;
        }
        return nv21;
    }

    /** Prints each object that the OSS replacement stored under dir. */
    static void printStored(File dir, String prefix, java.util.function.Consumer<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                printStored(file, prefix + file.getName() + "/", out);
            } else if (!prefix.isEmpty()) {
                out.accept("stored: " + prefix + file.getName() + " (" + file.length() + " bytes)");
            }
        }
    }

    /** The fragment the SDK's caller hands in: prints every call and answers boxes as told. */
    public static class PrintingFragment extends Fragment implements IZimFragment {
        ICloseCallBack closeCallBack;
        FrameLayout cameraContainer;
        FrameLayout photinusContainer;
        boolean boxShown;
        String lastTips;

        void print(String line) {
            current.print(line);
        }

        @Override public void setCloseCallBack(ICloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }

        @Override
        public FrameLayout getCameraContainer() {
            if (cameraContainer == null) {
                cameraContainer = new FrameLayout(getActivity());
            }
            return cameraContainer;
        }

        @Override
        public FrameLayout getPhotinusContainer() {
            if (photinusContainer == null) {
                photinusContainer = new FrameLayout(getActivity());
            }
            return photinusContainer;
        }

        @Override public void onCameraPreviewBegin() { print("preview begin"); }
        @Override public void onCameraPreviewEnd() { print("preview end"); }
        @Override public void onCameraSizeChanged(double width, double height) { print("camera size " + (int) width + "x" + (int) height); }
        @Override public void onTimeChanged(int remaining, int total) { print("time " + remaining + "/" + total); }

        @Override
        public void onFaceTipsUpdateFace(String tips, String description) {
            String text = "tips: " + tips + " | " + description;
            if (!text.equals(lastTips)) {
                print(text);
            }
            lastTips = text;
        }

        @Override public void onRetry(int retryCount) { print("retry " + retryCount); }
        @Override public void onPhotinusBegin() { print("photinus begin"); }
        @Override public void onPhotinusColorUpdate(int color) { print("photinus colour " + String.format("#%08X", color)); }
        @Override public void onPhotinusEnd() { print("photinus end"); }
        @Override public void onVerifyBegin() { print("verify begin"); }
        @Override public void onVerifyEnd() { print("verify end"); }
        @Override public boolean onBackPressed() { return false; }
        @Override public boolean hasShowMessageBox() { return boxShown; }

        @Override
        public boolean onMessageBoxShow(String title, String message, String okText, String cancelText, final IZimFragmentCallBack.MessageBoxCallBack callBack) {
            print("box: " + title + " | " + message + " | [" + okText + "]" + (cancelText == null ? "" : " [" + cancelText + "]"));
            boxShown = true;
            final String answer = answers.poll();
            if (answer != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!boxShown) {
                        return;
                    }
                    boxShown = false;
                    print("answer " + answer);
                    if (answer.equals("ok")) {
                        callBack.onOK();
                    } else {
                        callBack.onCancel();
                    }
                });
            }
            return true;
        }

        @Override
        public void hideMessageBox() {
            if (boxShown) {
                print("box hidden");
            }
            boxShown = false;
        }
    }
}
