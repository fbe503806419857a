package com.prilelin;

import app.metronome.ControlClickListener;
import app.metronome.MetronomeAudio;
import app.metronome.PreloadClickListener;
import app.metronome.ReleaseClickListener;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ui.AppContext;

import java.util.ArrayList;

/**
 * NativeTestActivity — tela de teste do metrônomo com accent dinâmico
 * (AudioTrack MODE_STATIC).
 *
 * <ol>
 *   <li><b>Precarregar WAVs:</b> carrega metronome1 e wavmetronomo2.</li>
 *   <li><b>Iniciar (N BPM):</b> inicia o metrônomo com o BPM e o modo de accent atuais.</li>
 *   <li><b>Mudar accent:</b> 4 modos (4/4, 3/4, 2/4, sem acento).</li>
 *   <li><b>BPM ± 5:</b> ajusta o BPM.</li>
 *   <li><b>Parar / Release:</b> para o metrônomo e libera recursos.</li>
 * </ol>
 */
public class NativeTestActivity extends AppContext {

    public static final int DEFAULT_STATE = 0;

    // BPM atual. Inicial = 180. Ajustado por +-5 via botões.
    public int bpm       = 180;
    // Loop ativo?
    public boolean running = false;
    // Modo de accent ativo.
    public int accentMode = 1;

    public TextView statusView;
    public Button playButton;
    public Button stopButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ================= ROOT -> SCROLLVIEW =================
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                // Largura ocupa tela inteira
                ViewGroup.LayoutParams.MATCH_PARENT,
                // Altura ocupa tela inteira
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        LinearLayout layout = new LinearLayout(this);
        // Empilha widgets verticalmente.
        layout.setOrientation(LinearLayout.VERTICAL);
        // 24px de margem interna em todas as bordas.
        layout.setPadding(24, 24, 24, 24);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                // Largura total dentro do ScrollView
                ViewGroup.LayoutParams.MATCH_PARENT,
                // Altura cresce conforme conteúdo
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // ================= HEADER =================
        TextView header = new TextView(this);
        header.setText("Metronome (accent din\u00e2mico) - AudioTrack MODE_STATIC");
        header.setTextSize(18);
        layout.addView(header);

        // ================= STATUS =================
        statusView = new TextView(this);
        statusView.setText("Status: pronto");
        statusView.setTextSize(14);
        layout.addView(statusView);

        // Nomes dos WAVs em res/raw carregados pelo botão "Precarregar".
        final ArrayList<String> rawKeys = new ArrayList<String>();
        // These two names, in this order, are what the preload listener receives.
        rawKeys.add("metronome1");
        rawKeys.add("wavmetronomo2");

        // Pré‑carrega os WAVs.
        Button preloadButton = new Button(this);
        preloadButton.setText("1) Precarregar WAVs (metronome1 + wavmetronomo2)");
        layout.addView(preloadButton);

        // PLAY
        playButton = new Button(this);
        // The label is computed here from the current bpm and accentMode.
        playButton.setText(buildPlayLabel());
        // Play and the BPM and accent controls start disabled. The preload listener gets the BPM
        // and accent buttons, while play and stop stay reachable through this activity's public
        // fields.
        playButton.setEnabled(false);
        layout.addView(playButton);

        // BPM -
        Button bpmMinus = new Button(this);
        bpmMinus.setText("\u2796  -5 BPM");
        bpmMinus.setEnabled(false);
        layout.addView(bpmMinus);

        // BPM +
        Button bpmPlus = new Button(this);
        bpmPlus.setText("\u2795  +5 BPM");
        bpmPlus.setEnabled(false);
        layout.addView(bpmPlus);

        // Accent mode: 4/4
        Button accent4_4 = new Button(this);
        accent4_4.setText("Modo: Acento 1 de cada 4 (4/4)");
        accent4_4.setEnabled(false);
        layout.addView(accent4_4);

        // Accent mode: 3/4
        Button accent3_4 = new Button(this);
        accent3_4.setText("Modo: Acento 1 de cada 3 (3/4)");
        accent3_4.setEnabled(false);
        layout.addView(accent3_4);

        // Accent mode: 2/4
        Button accent2_4 = new Button(this);
        accent2_4.setText("Modo: Acento 1 de cada 2 (2/4)");
        accent2_4.setEnabled(false);
        layout.addView(accent2_4);

        // Accent mode: sem accent (tick normal)
        Button accentNone = new Button(this);
        accentNone.setText("Modo: Sem acento (tick normal)");
        accentNone.setEnabled(false);
        layout.addView(accentNone);

        // STOP
        stopButton = new Button(this);
        stopButton.setText("\u23f9 Parar");
        stopButton.setEnabled(false);
        layout.addView(stopButton);

        // Release
        Button releaseButton = new Button(this);
        releaseButton.setText("Release");
        // Release is left enabled from the start, like preload, so it can be pressed at any time.
        layout.addView(releaseButton);

        preloadButton.setOnClickListener(new PreloadClickListener(this, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone, rawKeys));
        // These buttons share one listener type and differ only by this code: 0 play, 1 stop, 2
        // and 3 BPM down and up, and 4 to 7 the accent buttons in layout order.
        playButton.setOnClickListener(new ControlClickListener(this, 0));
        stopButton.setOnClickListener(new ControlClickListener(this, 1));
        bpmMinus.setOnClickListener(new ControlClickListener(this, 2));
        bpmPlus.setOnClickListener(new ControlClickListener(this, 3));
        accent4_4.setOnClickListener(new ControlClickListener(this, 4));
        accent3_4.setOnClickListener(new ControlClickListener(this, 5));
        accent2_4.setOnClickListener(new ControlClickListener(this, 6));
        accentNone.setOnClickListener(new ControlClickListener(this, 7));
        releaseButton.setOnClickListener(new ReleaseClickListener(this, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone));

        // A ScrollView takes a single direct child, so every widget goes into this one
        // LinearLayout.
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    @Override
    public final void onDestroy() {
        // Para o metrônomo e limpa o cache de áudio.
        super.onDestroy();
        // MetronomeAudio is used through static members, so its playback and cache outlive the
        // activity unless they are stopped and cleared here.
        MetronomeAudio.stopMetronome();
        MetronomeAudio.cache.clear();
    }

    /**
     * Monta o texto do botão "▶ Iniciar (N BPM)" combinando o número de BPM
     * com a descrição do padrão de accent atual.
     */
    public final String buildPlayLabel() {
        // With bpm 180 the text starts "▶ Iniciar (180 BPM) - " and ends with the label
        // MetronomeAudio gives for accentMode.
        return "\u25b6 Iniciar (" + bpm + " BPM) - " + MetronomeAudio.accentLabel(accentMode);
    }
}
