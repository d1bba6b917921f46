/*
 * Lets the user choose background music and hands it back as an activity result with a "musicuri"
 * Uri and a local "path". A file picked from device storage is copied into TempAudio.mp3 in the
 * sounds folder. Online songs come from a category JSON fetched with Volley; they can be previewed
 * by streaming through one shared MediaPlayer and are downloaded into AudioFile.mp3 by a
 * background task. The raw JSON reply is kept in categoriesJson and parsed again for each category
 * into the songs list that SongAdapter reads by position. onCreate must run first, since it sets
 * the sounds folder path and the temp file that the pick and download paths write to.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;
import photo.video.music.maker.slide.show.sgpixel.ProgressDailog.ProgressDialogBuilder;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class MVMasterAudioPicker extends AppCompatActivity {

    /**
     * One entry per file in the sounds folder; loadLocalAudio replaces the whole list on each
     * call.
     */
    ArrayList<AudioEntry> audioFiles = new ArrayList<>();
    /**
     * Unlike audioFiles this list is never reset, so every loadLocalAudio call (in onCreate and
     * after a download) appends its names again.
     */
    ArrayList<String> audioNames = new ArrayList<>();
    /**
     * Holds the result of the latest listing of the sounds folder.
     */
    private File[] audioFileArray;

    /**
     * The single preview player. A tap on a new row replaces it, onPause stops it while it plays,
     * and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Songs of the selected category. loadCategorySongs swaps in a new list together with a new
     * SongAdapter, so the adapter always reads the list it was built for.
     */
    ArrayList<SongItem> songs = new ArrayList<>();
    RecyclerView audioRecycler;
    RecyclerView categoryRecycler;

    private ImageButton backButton;
    private LinearLayout audioListLayout;

    /**
     * Set in onCreate from FrameAssets.soundsDir; both the local listing and the downloads use
     * this folder.
     */
    private String audioDirPath;
    /**
     * Destination for storage picks, overwritten by each new pick.
     */
    public File tempAudioFile;

    /**
     * Ties the chooser started from the storage button to the branch in onActivityResult.
     */
    private int pickRequestCode = 100;
    private TextView getMusicText;
    FloatingActionButton pickFromStorageButton;
    /**
     * Category names in the order of the server's array; CategoryAdapter indexes into it by row
     * position.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Raw reply from the category request, kept so each category switch can parse it again; it is
     * null until the first reply arrives.
     */
    String categoriesJson;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the storage chooser is handled. A cancelled pick, or a
        // null intent below, leaves the screen open.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    InputStream inputStream = null;
                    try {
                        // If opening the stream throws SecurityException, the pick is refused and
                        // the screen stays open.
                        inputStream = this.getContentResolver().openInputStream(data.getData());
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Could not read this song...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Opening the file truncates any earlier TempAudio.mp3, so only the latest
                    // pick is kept. If the folder cannot be written, the IOException reaches the
                    // outer catch and no result is set.
                    FileOutputStream out = new FileOutputStream(tempAudioFile);

                    try {
                        // If the resolver gives no stream, the temp file stays empty but its path
                        // is still returned below.
                        if (inputStream != null)
                            copyStream(inputStream, out);
                    } finally {
                        // Both streams are closed even when the copy throws; that exception then
                        // skips the result and only its stack trace is printed.
                        out.close();

                        if (inputStream != null)
                            inputStream.close();
                    }

                    Intent returnIntent = new Intent();
                    // The caller gets both the original content Uri and the path of the local
                    // copy.
                    returnIntent.putExtra("musicuri", data.getData());
                    returnIntent.putExtra("path", tempAudioFile.getAbsolutePath());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            } catch (IOException e1) {
                // Any read or write failure only prints a trace; the screen stays open and sets no
                // result.
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiopicker);

        // A player exists from the start, so the first row tap, onPause and onDestroy all find a
        // non-null instance.
        mediaPlayer = new MediaPlayer();

        // This must be set before any chooser result can arrive, because onActivityResult writes
        // straight to it.
        tempAudioFile = new File(FrameAssets.soundsDir, "TempAudio.mp3");

        backButton = findViewById(R.id.goto_back_activity_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadBannerAd();

        audioRecycler = findViewById(R.id.audio_recyclerview);
        audioListLayout = findViewById(R.id.audio_recyclerview_lyt);
        getMusicText = findViewById(R.id.get_music);
        // When the screen opened offline, this label is the way to retry. It checks the network
        // again before showing the list and fetching.
        getMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LaunchingScreen.isNetworkAvailable(MVMasterAudioPicker.this)) {
                    getMusicText.setVisibility(View.GONE);
                    audioListLayout.setVisibility(View.VISIBLE);
                    fetchAudioCategories();
                } else
                    Toast.makeText(MVMasterAudioPicker.this, "Please connect to internet to get more music", Toast.LENGTH_SHORT).show();
            }
        });
        // A grid with span 1 lays the songs out as a single column.
        audioRecycler.setLayoutManager(new GridLayoutManager(this, 1));

        categoryRecycler = findViewById(R.id.audio_categories);
        // Categories scroll as a horizontal strip above the song list.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        audioDirPath = FrameAssets.soundsDir.getAbsolutePath();

        // This needs audioDirPath, set just above, so these two steps must stay in this order.
        loadLocalAudio();

        // Online, the song list is shown and filled from the server. Offline, only the "get music"
        // label is shown.
        if (LaunchingScreen.isNetworkAvailable(this)) {
            getMusicText.setVisibility(View.GONE);
            audioListLayout.setVisibility(View.VISIBLE);
            fetchAudioCategories();
        } else {
            getMusicText.setVisibility(View.VISIBLE);
            audioListLayout.setVisibility(View.GONE);
        }

        pickFromStorageButton = findViewById(R.id.pick_from_storage);
        pickFromStorageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Any app that offers audio content can answer. Its result comes back to
                    // onActivityResult under pickRequestCode.
                    startActivityForResult(intent, pickRequestCode);
                } catch (ActivityNotFoundException e) {
                    // With no app able to answer, the tap only prints a trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is stopped only while it plays. A player still preparing is kept from
        // starting by the RESUMED check in the prepared listener.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview player is released with the screen.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * Builds one AudioEntry per file in the sounds folder. If the folder is missing or is not a
     * directory, audioFiles stays empty.
     */
    public void loadLocalAudio() {
        audioFiles = new ArrayList<>();
        File dir = new File(audioDirPath);
        if (dir.isDirectory()) {
            audioFileArray = dir.listFiles();

            for (File soundFile : audioFileArray) {
                AudioEntry audioEntry = new AudioEntry();
                String fileName = soundFile.getName();
                String soundFileName = null;
                try {
                    // The name is cut at the first dot, so "Rain.mp3" gives "Rain" and "a.b.mp3"
                    // gives "a". A name with no dot makes indexOf return -1; substring then throws
                    // and the entry's name stays null.
                    soundFileName = fileName.substring(0, fileName.indexOf("."));
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                audioEntry.setName(soundFileName);
                audioNames.add(soundFileName);
                audioEntry.setPath(soundFile.getAbsolutePath());
                audioFiles.add(audioEntry);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog, GETs the URL from the audiolink string resource, and reads
     * the names under "Song Categories". It then fills the category strip and loads the first
     * category's songs. Each outcome handled below dismisses the dialog.
     */
    public void fetchAudioCategories() {
        final ProgressDialogBuilder progressDialog = ProgressDialogBuilder.create(this);
        progressDialog.setProgressStyle(ProgressDialogBuilder.ProgressStyle.SPIN_DETERMINATE);
        progressDialog.setMessage("Please hold on..");
        progressDialog.setCancelable(false);
        progressDialog.setDimAmount(0.5f);
        progressDialog.show();

        // A new request queue is created on every call; it serves this one request, so its
        // threads end with the reply.
        RequestQueue queue = Volley.newRequestQueue(MVMasterAudioPicker.this);
        // Volley calls these listeners on the main thread, so they can touch views directly.
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.audiolink), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                if (response != null) {
                    try {
                        progressDialog.dismiss();

                        // Stored before parsing, so loadCategorySongs can read it when it runs
                        // below.
                        categoriesJson = response;
                        JSONObject jsonObject = new JSONObject(categoriesJson);
                        // A missing key gives null. jsonArray.length() then throws
                        // NullPointerException, which the generic catch below handles, and no
                        // categories are shown.
                        JSONArray jsonArray = jsonObject.optJSONArray("Song Categories");
                        categoryNames = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject catObject = jsonArray.getJSONObject(i);
                            // Every category object needs "Name"; one without it throws
                            // JSONException and stops the whole list from being shown.
                            String categoryName = catObject.getString("Name");
                            categoryNames.add(categoryName);
                        }

                        CategoryAdapter adapter = new CategoryAdapter();
                        categoryRecycler.setAdapter(adapter);

                        // The first category is loaded by default, which matches CategoryAdapter
                        // highlighting position 0. With no categories, get(0) throws and the
                        // generic catch dismisses the dialog, leaving an empty strip.
                        loadCategorySongs(categoryNames.get(0));

                    } catch (JSONException e) {
                        // Malformed JSON leaves both lists empty; the user can still pick from
                        // storage.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog goes; the list area stays visible
                // but empty.
                queue.stop();
                progressDialog.dismiss();
            }
        });
        queue.add(request);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller owns
     * both, as the finally block in onActivityResult shows.
     */
    public void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        // read may fill only part of the buffer, so only bytesRead bytes are written each pass.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Rows for the songs list. Tapping a row toggles a streamed preview of that song, and the
     * "use" card on the selected row downloads it and returns it to the caller.
     */
    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

        /**
         * -1 serves as "no row selected".
         */
        int selectedIndex = -1;

        SongAdapter() {
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
            return new SongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SongViewHolder holder, final int position) {
            // The position captured here is the one both click listeners use later;
            // notifyDataSetChanged rebinds every row so that it stays current.
            final SongItem song = songs.get(position);
            holder.fileNameText.setText(song.getName());
            // Preview needs the network because the song is streamed from its URL.
            holder.useAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (LaunchingScreen.isNetworkAvailable(MVMasterAudioPicker.this)) {
                            try {
                                SongItem songItem = songs.get(position);

                                // Tapping the selected row again clears the selection and stops
                                // playback. The next tap on it builds a new player.
                                if (selectedIndex == position) {
                                    selectedIndex = -1;
                                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                                        mediaPlayer.stop();
                                } else {
                                    // Selecting a new row ends any earlier preview. Both branches
                                    // below release the current player and prepare a fresh one for
                                    // this song's URL.
                                    selectedIndex = position;
                                    // Starts the song once it is ready, unless its row was tapped
                                    // off or the screen left meanwhile.
                                    MediaPlayer.OnPreparedListener startWhenPrepared = new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (selectedIndex == position && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                                mp.start();
                                                mp.setLooping(true);
                                            }
                                        }
                                    };
                                    // The pause and stop here run only when something is playing;
                                    // the else branch skips them for an idle or still-preparing
                                    // player.
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        mediaPlayer.stop();
                                        // The old player is released before it is replaced.
                                        mediaPlayer.release();
                                        mediaPlayer = new MediaPlayer();
                                        // setDataSource may throw IOException, caught just after
                                        // notifyDataSetChanged. IllegalArgumentException and
                                        // SecurityException are caught by the outer handler.
                                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(songItem.getUrl()));
                                        // prepareAsync() streams from the network off the UI
                                        // thread; the listener starts the song when it is ready.
                                        mediaPlayer.setOnPreparedListener(startWhenPrepared);
                                        mediaPlayer.prepareAsync();
                                    } else {
                                        // A player that is idle, stopped or still preparing is
                                        // released without being stopped first.
                                        if (mediaPlayer != null)
                                            mediaPlayer.release();
                                        mediaPlayer = new MediaPlayer();
                                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(songItem.getUrl()));
                                        mediaPlayer.setOnPreparedListener(startWhenPrepared);
                                        mediaPlayer.prepareAsync();
                                    }
                                }

                                // Rebinds every row so the old row loses its highlight and the new
                                // one shows its spinner and "use" card.
                                notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(MVMasterAudioPicker.this, "Need internet to play song...", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException | IllegalArgumentException | SecurityException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The card is visible only on the selected row, so only a previewed song can be
            // downloaded.
            holder.useMusicCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SongItem songItem = songs.get(position);
                    if (LaunchingScreen.isNetworkAvailable(MVMasterAudioPicker.this))
                        new DownloadAudioTask(songItem.getName(), songItem.getUrl()).execute();
                    else
                        Toast.makeText(MVMasterAudioPicker.this, "Need internet to use song...", Toast.LENGTH_SHORT).show();
                }
            });

            // The selected row shows a spinner instead of the play icon, plus the "use" card.
            // Every other row is reset, because recycled holders may keep the selected look.
            if (selectedIndex == position) {
                holder.loadProgress.setVisibility(View.VISIBLE);
                holder.playPauseIcon.setVisibility(View.GONE);
                holder.useMusicCard.setVisibility(View.VISIBLE);
            } else {
                holder.loadProgress.setVisibility(View.GONE);
                holder.playPauseIcon.setVisibility(View.VISIBLE);
                holder.playPauseIcon.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                holder.useMusicCard.setVisibility(View.GONE);
            }
        }

        /**
         * Reads the songs field directly; since the list and adapter are replaced together, the
         * count matches what onBindViewHolder indexes.
         */
        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Caches the row's views once, so binding does no lookups.
         */
        class SongViewHolder extends RecyclerView.ViewHolder {
            ImageView playPauseIcon;
            TextView fileNameText;
            RelativeLayout useAudioLayout;
            CardView useMusicCard;
            ProgressBar loadProgress;

            SongViewHolder(View itemView) {
                super(itemView);
                playPauseIcon = itemView.findViewById(R.id.play_pause);
                fileNameText = itemView.findViewById(R.id.file_name);
                useAudioLayout = itemView.findViewById(R.id.use_audio);
                useMusicCard = itemView.findViewById(R.id.use_music);
                loadProgress = itemView.findViewById(R.id.load);
            }
        }
    }

    /**
     * Downloads one song to AudioFile.mp3 in the sounds folder on a background thread, then
     * returns it as the activity result. A non-cancelable dialog covers the screen while it runs.
     */
    class DownloadAudioTask extends AsyncTask<String, String, String> {

        ProgressDialogBuilder progressDialog;
        String url;

        public DownloadAudioTask(String audioName, String audioUrl) {
            // The download reads only this URL; no arguments are passed to execute.
            url = audioUrl;
        }

        @Override
        protected String doInBackground(String... strings) {
            File audioDirFile = new File(audioDirPath);
            // Creates the sounds folder if needed. Its result is not checked; if the folder still
            // cannot be written, the FileOutputStream below throws and the task returns null.
            audioDirFile.mkdirs();
            // A fixed name, so each download overwrites the previous song.
            File audioFile = new File(audioDirFile, "AudioFile.mp3");
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                URL songUrl = new URL(url);
                // This first connection is used only to read the content length; openStream below
                // opens a second one for the data.
                URLConnection connection = songUrl.openConnection();
                connection.connect();

                // The value is -1 when the server sends no length. A length of 0 makes the long
                // division below throw ArithmeticException, which the catch turns into a failed
                // download.
                int lengthOfFile = connection.getContentLength();

                inputStream = new BufferedInputStream(songUrl.openStream());
                outputStream = new FileOutputStream(audioFile.getAbsolutePath());

                byte data[] = new byte[1024];

                long totalRead = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    totalRead += count;
                    // Example: 512000 bytes read of 1024000 publishes "50". onProgressUpdate only
                    // calls super, so the percentage is not shown.
                    publishProgress("" + (int) ((totalRead * 100) / lengthOfFile));
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // Runs on the background thread; a failed download returns no path.
                progressDialog.dismiss();
                // A null result tells onPostExecute to show the failure toast.
                return null;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return audioFile.getAbsolutePath();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is up before any network
         * work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialogBuilder.create(MVMasterAudioPicker.this);
            progressDialog.setProgressStyle(ProgressDialogBuilder.ProgressStyle.SPIN_DETERMINATE);
            progressDialog.setMessage("Setting Audio...");
            progressDialog.setCancelable(false);
            progressDialog.setDimAmount(0.5f);
            progressDialog.show();
        }

        /**
         * Runs on the main thread with doInBackground's result: a file path, or null on failure.
         */
        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(MVMasterAudioPicker.this, "Could not get this song...", Toast.LENGTH_SHORT).show();
                return;
            }

            Uri audioUri;

            // Above API 22 a content Uri from FileProvider is used, with authority package name
            // plus ".fileprovider". That provider must be declared and cover the sounds folder, or
            // getUriForFile throws IllegalArgumentException. Older versions get a file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                audioUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(file_url));
            } else
                audioUri = Uri.fromFile(new File(file_url));

            // Rescans the sounds folder so audioFiles includes the new download before the screen
            // finishes.
            loadLocalAudio();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("musicuri", audioUri);
            returnIntent.putExtra("path", file_url);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

    }

    /**
     * The horizontal category strip. Tapping a name highlights it and loads its songs into the
     * song list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        /**
         * Defaults to 0, the category that fetchAudioCategories loads first, so the first name
         * starts out highlighted.
         */
        int selectedPosition;

        CategoryAdapter() {
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_names_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            holder.nameText.setText(categoryNames.get(position));
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The songs are reloaded with a fresh SongAdapter, so the song selection is
                    // cleared. A preview already playing keeps playing until another row is
                    // tapped.
                    selectedPosition = position;
                    loadCategorySongs(categoryNames.get(selectedPosition));
                    notifyDataSetChanged();
                }
            });

            // Both branches set a background, because recycled views may still carry the
            // highlight.
            if (selectedPosition == position)
                holder.nameText.setBackgroundResource(R.drawable.audio_text_bg2);
            else
                holder.nameText.setBackgroundResource(R.drawable.audio_text_bg);
        }

        @Override
        public int getItemCount() {
            return categoryNames.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.audio_name);
            }
        }
    }

    /**
     * Parses the stored reply again; the songs of a category sit under a top-level key equal to
     * that category's name. It needs categoriesJson to be set already, so it is called only after
     * a reply arrives.
     */
    public void loadCategorySongs(String categoryName) {
        try {
            JSONObject jsonObject = new JSONObject(categoriesJson);
            JSONArray songArray = jsonObject.optJSONArray(categoryName);
            songs = new ArrayList<>();
            // A category with no song list on the server shows an empty list.
            for (int i = 0; songArray != null && i < songArray.length(); i++) {
                SongItem songItem = new SongItem();
                JSONObject songObject = songArray.getJSONObject(i);
                // Each song needs "MusicUrl" and "Name". A missing field throws JSONException
                // before the adapter is set, so the previous category's list stays on screen.
                String url = songObject.getString("MusicUrl");
                songItem.setName(songObject.getString("Name"));
                songItem.setUrl(url);
                songs.add(songItem);
            }

            // A new adapter each time resets selectedIndex to -1 for the new list.
            SongAdapter adapter = new SongAdapter();
            audioRecycler.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units and passes it to
     * AdSize.a.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Example: 1080 pixels at density 3.0 gives 360.
        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.a(this, (int) (adWidthPixels / density));
    }

    /**
     * Offline, the banner area is hidden and no ad is requested. Online, an AdView is added to the
     * container, sized to the screen width, and loaded.
     */
    private void loadBannerAd() {
        final RelativeLayout adViewContainer = findViewById(R.id.ad_view_container);
        final TextView loadingText = findViewById(R.id.loading_ad);

        if (!LaunchingScreen.isNetworkAvailable(this))
            adViewContainer.setVisibility(View.GONE);
        else {
            // Create an ad.
            AdView adView = new AdView(this);
            // The ad unit id comes from the adaptive_banner_ad_unit_id string resource.
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            adViewContainer.addView(adView);

            // The size and unit id are both set before loadAd below, which the ads library
            // requires.
            adView.setAdSize(getAdSize());
            adView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                    // The "loading" label is hidden when the listener's d callback runs.
                    loadingText.setVisibility(View.GONE);
                }
            });

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
    }
}
