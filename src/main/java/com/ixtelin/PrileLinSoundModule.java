/*
 * A React Native module that gives JavaScript several audio players: one MediaPlayer with pitch
 * and speed control, a SoundPool of raw resources looked up by name, and background players for
 * chord lists, a solfège clock, a metronome and beat patterns. JavaScript calls the @ReactMethod
 * entries, and most results return as device events, each sent from its own short-lived thread.
 * Starting a list progression, sound-pool list, solfège, metronome or cliché playback first
 * interrupts or stops the previous one of that kind, and stopping sets its field back to null.
 * Errors go to onExceptionErroEvent, which reports them as "errorexception" events. Worker tasks
 * and listeners reach the private state through the static accessors at the end.
 */
package com.ixtelin;

import tasks.ListProgressionTask;
import tasks.SoundPoolListTask;

import imagecache.SolfejoListener;

import app.audio.SoundPlayer;
import app.audio.BeatSequencePlayer;
import app.audio.EmitEventTask;
import app.audio.EmitKeyValueEventTask;
import app.audio.MetronomeTask;
import app.audio.PlayerPreparedListener;
import app.audio.PlayerCompletionListener;
import app.audio.SoundLoadListener;
import app.audio.MetronomeController;
import app.audio.WavResourceLoader;
import app.audio.MetronomeClock;

import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import listeners.ClichesListener;

import tasks.FilesListLoadTask;

public class PrileLinSoundModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * Null after releaseSoundPool; addFilesToSoundPool builds a new pool when it finds null here,
     * but the play methods do not.
     */
    private SoundPool soundPool = null;
    // Also written by the list-loading and list-playing threads.
    private Map<String, Integer> soundFilesMap = new ConcurrentHashMap<>();
    // Filled by SoundLoadListener and read by the list tasks' threads.
    private Map<String, Integer> soundPoolOnLoadCompleteListenerMap = new ConcurrentHashMap<>();
    /**
     * Fetched lazily by startMetronome and startCliches, and can also be replaced through
     * setEventEmitter.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    private Thread soundPoolPlayThread =  null;
    private Thread leituraThread =  null;
    private MetronomeClock solfejo = null;
    private Thread solfejoThread =  null;
    private Thread listProgressionThread =  null;
    /**
     * The single pitch-speed player: null until loadPitchSpeed succeeds and again after
     * releasePitchSpeed.
     */
    private MediaPlayer mediaPlayer_default;
    /**
     * Runs MetronomeTask in mode 0 and is stopped and started again around each seek, play and
     * settings change, so only one such thread should be live.
     */
    private Thread pitchspeedCurrentPositionThread = null;
    private MetronomeController metronome = null;
    private BeatSequencePlayer cliches = null;
/**
 * The SoundPool is created at once, so sounds can be added before any other call.
 */
public PrileLinSoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        initializeSoundPool();
    }
    @ReactMethod
    public void getLocation(final Promise promise) {
        try {
            Locale systemLocale = getSystemLocale(reactContext);
            String countryCode = getCountryCodeForLocale(systemLocale);
            promise.resolve(countryCode);
        } catch (Exception e) {
            promise.reject("Error", e);
        }
    }
    /**
     * Mappings: a locale such as es_419 gives "UN", en_us gives "US", and an empty region gives
     * "". A null locale from getSystemLocale throws inside the try and also gives "".
     */
    private static String getCountryCodeForLocale(Locale systemLocale) {
        try {
            String country = systemLocale.getCountry();
            if (country.equals("419")) {
                return "UN";
            }
            if (TextUtils.isEmpty(country)) {
                return "";
            }
            return country.toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null on any failure and leaves the fallback to getCountryCodeForLocale.
     */
    private static Locale getSystemLocale(ReactApplicationContext context) {
        try {
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().getLocales().get(0);
            return locale;
        } catch (Exception e) {
            return null;
        }
    }

    @ReactMethod
    public void loadPitchSpeed(String file){
            mediaPlayer_default = mountSoundWithMediaPlayer(file, mediaPlayer_default);
    }
    @ReactMethod
    public void setPitchSpeedPosition(int frequency){
        abortpitchspeedCurrentPositionThread();
        starttpitchspeedCurrentPositionThread();
        if (mediaPlayer_default != null) {
            mediaPlayer_default.seekTo(frequency);
        }

    }
    @ReactMethod
    public void playPitchSpeed(Float pitch,  Float speed, Float volume, int frequency) {
       // Steps: stop position reporting, seek and start via playMountedSoundWithMediaPlayer, apply
       // pitch and speed to the running player, then resume reporting.
       abortpitchspeedCurrentPositionThread();
        mediaPlayer_default = playMountedSoundWithMediaPlayer(volume, frequency, mediaPlayer_default);
        if (mediaPlayer_default != null) {
            // Each call reads the current params back, so setting speed on the next line keeps the
            // pitch set here.
            mediaPlayer_default.setPlaybackParams(mediaPlayer_default.getPlaybackParams().setPitch(pitch));
            mediaPlayer_default.setPlaybackParams(mediaPlayer_default.getPlaybackParams().setSpeed(speed));
        }
        starttpitchspeedCurrentPositionThread();
    }
    @ReactMethod
    public void releasePitchSpeed() {
        try {
            mediaPlayer_default = releaseMediaPlayer(mediaPlayer_default);
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void setPitchSpeedConfigs(Float pitch,  Float speed, Float volume){
        abortpitchspeedCurrentPositionThread();
         starttpitchspeedCurrentPositionThread();
        if (mediaPlayer_default != null) {

            mediaPlayer_default.setPlaybackParams(mediaPlayer_default.getPlaybackParams().setPitch(pitch));
            mediaPlayer_default.setPlaybackParams(mediaPlayer_default.getPlaybackParams().setSpeed(speed));
            mediaPlayer_default.setVolume(volume,volume);
        }
    }
    @ReactMethod
    public void stopPitchSpeed() {
        try {
          abortpitchspeedCurrentPositionThread();
            if (mediaPlayer_default != null) {
                // A player that is not playing is left as it is. A stopped one is prepared again
                // so playPitchSpeed can start it without reloading.
                if (mediaPlayer_default.isPlaying()) {
                    mediaPlayer_default.stop();
                    mediaPlayer_default.prepare();
                }
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    private void abortpitchspeedCurrentPositionThread(){
        try {
            if (pitchspeedCurrentPositionThread != null) {
                // Interrupt only signals the task. The reference is dropped straight away, whether
                // or not the thread has ended.
                pitchspeedCurrentPositionThread.interrupt();
                pitchspeedCurrentPositionThread = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    private void starttpitchspeedCurrentPositionThread() {
        // Each call starts a new thread. Callers abort the old one first to avoid two reporters.
        pitchspeedCurrentPositionThread = new Thread(new MetronomeTask(this, 0));
        pitchspeedCurrentPositionThread.start();
        }
    @ReactMethod
    public void playListProgression(Integer carregar, Integer sustain,ReadableArray lista_acordes) {
        // One chord list plays at a time. The old thread is interrupted before the new task takes
        // the array, sustain and carregar.
        if (listProgressionThread != null) {
            listProgressionThread.interrupt();
            listProgressionThread = null;
        }
        listProgressionThread = new Thread(new ListProgressionTask(this,  lista_acordes, sustain, carregar, 10,false));
        listProgressionThread.start();
    }
    @ReactMethod
    public void stopListProgression() {
        try {
            if (listProgressionThread != null) {
                listProgressionThread.interrupt();
                listProgressionThread = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void playSolfejo(Integer bpm_carregar, Integer bpm_carregado, ReadableArray padrao) {
        try {
            stopSolfejo();
            // Null tempos default to 0 for bpm_carregar and 60 for bpm_carregado.
            MetronomeClock player = new MetronomeClock(reactContext,bpm_carregar != null ? bpm_carregar : 0, bpm_carregado != null ? bpm_carregado : 60, padrao);
            solfejo = player;
            // The listener is attached before start so the first beat can already reach it.
            player.listener = new SolfejoListener(9,this);
            player.start();
        } catch (Exception e) {
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void stopSolfejo() {
        try {
            MetronomeClock player = solfejo;
            if (player != null) {
                // invalidate the running playback and cancel its pending task
                player.generation.incrementAndGet();
                Future<?> pending = player.future;
                player.future = null;
                if (pending != null) {
                    pending.cancel(true);
                }
                // Also halts any sound WavResourceLoader is playing, then clears the field so a
                // second stop does nothing.
                WavResourceLoader.stopPlayback();
                solfejo = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void startMetronome(Integer bpm, int divisionCount, boolean enableAccent) {
        try {
        if (eventEmitter == null) {
            // The emitter is fetched on first use here, before the metronome task needs it.
            eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        MetronomeController player = metronome;
        if (player != null) {
            // The old controller is stopped before it is replaced, so only one metronome ticks.
            player.stop();
        }
        player = new MetronomeController(reactContext, bpm, divisionCount, enableAccent);
        metronome = player;
        // The task must be attached before start, since the controller runs it once started.
        player.metronomeTask = new MetronomeTask(this,1);
        player.start();
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void stopMetronome() {
                try{  if (metronome != null) {
                        metronome.stop();
                        metronome = null;
                    }
                }catch (Exception e){
                onExceptionErroEvent(e, false);
                }
    }
    @ReactMethod
    public void startCliches(Integer bpmCarregar, Integer duration, ReadableArray pattern) {
        try {
            if (eventEmitter == null) {
                eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            }
            // Stopping first bumps the old player's generation and cancels its pending task before
            // the new pattern starts.
            stopCliches();
            BeatSequencePlayer player = new BeatSequencePlayer(reactContext, bpmCarregar, duration, pattern);
            cliches = player;
            player.listener = new ClichesListener(8, this);
            player.start();
        } catch (Exception e) {
           onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void stopCliches() {
        try {
            BeatSequencePlayer player = cliches;
            if (player != null) {
                // invalidate the running playback and cancel its pending task
                player.generation.incrementAndGet();
                Future<?> pending = player.pendingTask;
                player.pendingTask = null;
                if (pending != null) {
                    pending.cancel(true);
                }
                // Halts whatever SoundPlayer is sounding, not only what this player queued.
                SoundPlayer.stopPlayback();
                cliches = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void playSoundWithSoundPool(String arquivo, boolean loop, Promise promise) {
        String stream_id = playSoundWithSoundPoolInternal(arquivo, loop);
        try {
            if (stream_id != null) {
                promise.resolve(stream_id);
            } else {
                promise.resolve(null);
            }
        } catch (Exception e) {
            promise.reject("PLAY_SOUND_ERROR", e);
        }
    }
    @ReactMethod
    public void stopSoundWithSoundPool(String stream_id) {
        try {
            // A non-numeric id or a released pool throws, and the error is sent as an
            // "errorexception" event.
            soundPool.stop(Integer.parseInt(stream_id));
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void playSounListdWithSoundPool( Integer tempoEntreAcordes, ReadableArray lista_acordes, boolean loop) {
        // The old list thread is always interrupted. A new one starts only when the pool exists
        // and holds at least one sound.
        if (soundPoolPlayThread != null) {
            soundPoolPlayThread.interrupt();
            soundPoolPlayThread = null;
        }
        if (soundPool != null && !soundFilesMap.isEmpty()) {
            soundPoolPlayThread = new Thread(new SoundPoolListTask(this, lista_acordes, tempoEntreAcordes, loop));
            soundPoolPlayThread.start();
        }
    }
    @ReactMethod
    public void stopListSoundPool() {
        try {
            if (soundPoolPlayThread != null) {
                soundPoolPlayThread.interrupt();
                soundPoolPlayThread = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void addFilesToSoundPool(String arquivo) {
        try {
            // Builds the pool again if releaseSoundPool cleared it.
            if (soundPool == null) {
                initializeSoundPool();
            }
            // Names already present are skipped, so repeated adds do not load twice.
            if (!soundFilesMap.containsKey(arquivo)) {
                int resourceId = reactContext.getResources().getIdentifier(arquivo, "raw", reactContext.getPackageName());
                // Loading is asynchronous. The id is stored at once, while SoundLoadListener
                // records completion later in the other map.
                int soundId = soundPool.load(reactContext, resourceId, 1);
                soundFilesMap.put(arquivo, soundId);
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    @ReactMethod
    public void addFilesListToSoundPool(ReadableArray lista_acordes) {
      // Loads run on a new thread per call, so two lists can load at the same time.
      new Thread(new FilesListLoadTask(this, lista_acordes, 27, false)).start();
    }
    @ReactMethod
    public void releaseSoundPool() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                // Both maps are cleared with the pool because their ids belong to the released
                // instance.
                soundFilesMap.clear();
                soundPoolOnLoadCompleteListenerMap.clear();
            }
            // Every worker thread is interrupted as well, even when no pool existed.
            if (soundPoolPlayThread != null) {
                soundPoolPlayThread.interrupt();
                soundPoolPlayThread = null;
            }
            if (leituraThread != null) {
                leituraThread.interrupt();
                leituraThread = null;
            }
            if (solfejoThread != null) {
                solfejoThread.interrupt();
                solfejoThread = null;
            }
            if (listProgressionThread != null) {
                listProgressionThread.interrupt();
                listProgressionThread = null;
            }
            if (pitchspeedCurrentPositionThread != null) {
                pitchspeedCurrentPositionThread.interrupt();
                pitchspeedCurrentPositionThread = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    /**
     * Returns the same or a new player, or null when creation fails; in that case
     * loadpitchspeedended carries success false. A raw resource of that name comes first, else the
     * text is treated as a path or URI.
     */
    private MediaPlayer mountSoundWithMediaPlayer(String file, MediaPlayer player){
        try {
            if (player == null) {
                int resourceId = reactContext.getResources().getIdentifier(file, "raw", reactContext.getPackageName());
                if(resourceId > 0){
                    // MediaPlayer.create returns an already prepared player, so the new-player
                    // branch needs no prepare call.
                    player = MediaPlayer.create(getCurrentActivity(), resourceId);
                }else{
                    Uri uri = getUriFromFile(file);
                      player = MediaPlayer.create(getCurrentActivity(),uri);
                }
                if (player != null) {
                    player.setOnPreparedListener(new PlayerPreparedListener(this));
                    player.setOnCompletionListener(new PlayerCompletionListener(this));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("success", false);
                    sendNotificationkeyvalue(map, "loadpitchspeedended");                }
            } else {
                // An existing player is reset and reloaded from the raw resource of that name, or
                // else from the file path or URI.
                int resourceId = reactContext.getResources().getIdentifier(file, "raw", reactContext.getPackageName());
                Uri uri = resourceId > 0 ? Uri.parse("android.resource://" + reactContext.getPackageName() + "/" + resourceId) : getUriFromFile(file);
                player.reset();
                player.setDataSource(getCurrentActivity(), uri);
                // A synchronous prepare, so the reused player is ready when this method returns.
                player.prepare();
            }
        } catch (Exception e) {
            onExceptionErroEvent(e, false);
            WritableMap map = Arguments.createMap();
            map.putBoolean("success", false);
            sendNotificationkeyvalue(map, "loadpitchspeedended");
        }
        return player;
    }
    // Usado para o pitchspeed apenas
    private MediaPlayer playMountedSoundWithMediaPlayer(Float vol, int frequency, MediaPlayer player) {
        try {
            // A playing player is stopped and prepared first, so start begins from the seek
            // position. A null player is returned unchanged.
            if (player != null) {
                if(player.isPlaying()){
                    player.stop();
                    player.prepare();
                }
                player.setVolume(vol,vol);
                player.seekTo(frequency);
                player.start();
            }
        } catch (Exception e) {
            onExceptionErroEvent(e, false);
        }
        return player;
    }
    private void sendNotification(String value, String nomeEvento) {
        // Each event gets its own thread, so nothing here keeps two events in order.
        new Thread(new EmitEventTask(this, nomeEvento, value)).start();
    }
    private void sendNotificationkeyvalue(Object value, String nomeEvento) {
         new Thread(new EmitKeyValueEventTask(this, nomeEvento, value)).start();
    }
    /**
     * Returns null after release, for the caller to store. If stop or release throws, the original
     * reference comes back.
     */
    private MediaPlayer releaseMediaPlayer(MediaPlayer player) {
        try {
            abortpitchspeedCurrentPositionThread();
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }catch (Exception e){
            onExceptionErroEvent(e, false);
            }
        return player;
    }

    private String playSoundWithSoundPoolInternal(String arquivo, boolean loop) {
        String stream_id = null;
        try {
            if (soundPool != null && !soundFilesMap.isEmpty() && soundFilesMap.containsKey(arquivo)) {
                // SoundPool loops -1 forever and 0 plays once. The call below uses full volume on
                // both sides, priority 1 and normal rate.
                int loopValue = loop ? -1 : 0;
                int soundId = soundFilesMap.get(arquivo);
                stream_id = String.valueOf(soundPool.play(soundId, 1, 1, 1, loopValue, 1));
                // Two events go out for each play: the bare id, and a map pairing the name with
                // the id.
                sendNotification(stream_id,"soundpoolstremid");
                WritableMap map = Arguments.createMap();
                map.putString("name", arquivo);
                map.putString("id", stream_id);
                sendNotificationkeyvalue(map, "soundpoolstremidkeyvalue");
            } else if (soundPool != null && !soundFilesMap.containsKey(arquivo)) {
                addFilesToSoundPool(arquivo);
                Log.e("playSoundWithSoundPool", arquivo + " nao existe no array");
            }
        } catch (Exception e) {
            onExceptionErroEvent(e, false);
        }
        return stream_id;
    }
    private void onExceptionErroEvent(Exception e, boolean isSoundpool) {
        try {
            // Interrupts are how the workers are stopped, so they are not reported. The match is
            // on the exact class name.
            if (!e.getClass().getName().equals("java.lang.InterruptedException")) {
                sendNotification(e.toString(),"errorexception");
            }
            // Every call in this class passes false, so an error never tears down the pool from
            // here.
            if (isSoundpool) {
                releaseSoundPool();
            }
        } catch (Exception ex) {
        }
    }
    private void initializeSoundPool() {
        try {
            // Any previous pool and threads are released first, so calling this again does not
            // leave an old pool alive.
            releaseSoundPool();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(60)
                    .setAudioAttributes(audioAttributes)
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }catch (Exception e){
            onExceptionErroEvent(e, false);
        }
    }
    private Uri getUriFromFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing file is made readable by everyone before its path is handed to
            // MediaPlayer.
            file.setReadable(true, false);
        }
        // The raw text is parsed as given, so a plain path becomes a URI with no scheme.
        return Uri.parse(filePath);
    }
    private Integer bpmToMs(Integer bpm) {
        // Integer division runs before rounding, so bpm 70 gives 857, not 857.14. A bpm of 0
        // throws ArithmeticException.
        return Math.round(60000 / bpm);
    }
    // Static accessors for the tasks and listeners that work on the module's state.
    public static DeviceEventManagerModule.RCTDeviceEventEmitter getEventEmitter(PrileLinSoundModule module) {
        return module.eventEmitter;
    }
    public static void setEventEmitter(PrileLinSoundModule module, DeviceEventManagerModule.RCTDeviceEventEmitter emitter) {
        module.eventEmitter = emitter;
    }
    public static ReactApplicationContext getReactContext(PrileLinSoundModule module) {
        return module.reactContext;
    }
    public static void reportException(PrileLinSoundModule module, Exception e) {
        module.onExceptionErroEvent(e, false);
    }
    public static MediaPlayer getMediaPlayer(PrileLinSoundModule module) {
        return module.mediaPlayer_default;
    }
    public static void notifyFromTask(PrileLinSoundModule module, String value, String nomeEvento) {
        module.sendNotification(value, nomeEvento);
    }
    public static void notifyKeyValueFromTask(PrileLinSoundModule module, Object value, String nomeEvento) {
        module.sendNotificationkeyvalue(value, nomeEvento);
    }
    /**
     * Filled with loaded sounds by SoundLoadListener. List tasks read it to tell which ids are
     * ready.
     */
    public static Map<String, Integer> getSoundPoolOnLoadCompleteListenerMap(PrileLinSoundModule module) {
        return module.soundPoolOnLoadCompleteListenerMap;
    }
    public static SoundPool getSoundPool(PrileLinSoundModule module) {
        return module.soundPool;
    }
    public static Map<String, Integer> getSoundFilesMap(PrileLinSoundModule module) {
        return module.soundFilesMap;
    }
    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        // Echoes both arguments back through the callback and touches no audio state.
        callback.invoke("Received numberArgument: " + numberArgument + " stringArgument: " + stringArgument);
    }
    @Override
    public String getName() {
        // JS reaches this module as NativeModules.PrileLinSound.
        return "PrileLinSound";
    }
}
