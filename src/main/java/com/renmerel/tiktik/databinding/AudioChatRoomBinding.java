/*
 * Inflates or wraps the audio_chat_room layout, rooted at a LinearLayout, and resolves fourteen
 * views by id: two TextViews, a SwitchCompat, ten ChatRoomSeatView instances and one
 * ChatRoomTakeSeatView. Eight of the seat views use the ids seat1 to seat8, and mute and
 * closeSound use the same ChatRoomSeatView class. Both inflate methods end in bind, which looks up
 * every view and then calls the private constructor once.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.renmerel.tiktik.page.theater.ChatRoomSeatView;
import com.renmerel.tiktik.page.theater.ChatRoomTakeSeatView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of audio_chat_room.xml.
 */
public final class AudioChatRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView minimize;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final SwitchCompat audioSwitch;

  /**
   * seat1 to seat8 are separate fields rather than an array, so code that walks through the seats
   * must name all eight.
   */
  @NonNull
  public final ChatRoomSeatView seat1;

  @NonNull
  public final ChatRoomSeatView seat2;

  @NonNull
  public final ChatRoomSeatView seat3;

  @NonNull
  public final ChatRoomSeatView seat4;

  @NonNull
  public final ChatRoomSeatView seat5;

  @NonNull
  public final ChatRoomSeatView seat6;

  @NonNull
  public final ChatRoomSeatView seat7;

  @NonNull
  public final ChatRoomSeatView seat8;

  /**
   * This field is declared as ChatRoomSeatView, the same class as the seats. Its layout element
   * must use that class, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ChatRoomSeatView mute;

  @NonNull
  public final ChatRoomSeatView closeSound;

  @NonNull
  public final ChatRoomTakeSeatView takeSeat;

  /**
   * The argument order must match bind. Ten consecutive parameters share the ChatRoomSeatView
   * type, so swapping any two still compiles and exchanges the views.
   */
  private AudioChatRoomBinding(@NonNull LinearLayout rootView, @NonNull TextView minimize, @NonNull TextView tvSwitch, @NonNull SwitchCompat audioSwitch, @NonNull ChatRoomSeatView seat1, @NonNull ChatRoomSeatView seat2, @NonNull ChatRoomSeatView seat3, @NonNull ChatRoomSeatView seat4, @NonNull ChatRoomSeatView seat5, @NonNull ChatRoomSeatView seat6, @NonNull ChatRoomSeatView seat7, @NonNull ChatRoomSeatView seat8, @NonNull ChatRoomSeatView mute, @NonNull ChatRoomSeatView closeSound, @NonNull ChatRoomTakeSeatView takeSeat) {
    this.rootView = rootView;
    this.minimize = minimize;
    this.tvSwitch = tvSwitch;
    this.audioSwitch = audioSwitch;
    this.seat1 = seat1;
    this.seat2 = seat2;
    this.seat3 = seat3;
    this.seat4 = seat4;
    this.seat5 = seat5;
    this.seat6 = seat6;
    this.seat7 = seat7;
    this.seat8 = seat8;
    this.mute = mute;
    this.closeSound = closeSound;
    this.takeSeat = takeSeat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout parameters. If
    // attachToParent is true and parent is null, NullPointerException is thrown.
    View root = inflater.inflate(R.layout.audio_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioChatRoomBinding bind(@NonNull View rootView) {
    // Each lookup searches the root and its descendants and returns null when the id is absent.
    // The results are stored without a check, so all fourteen ids must exist in the tree.
    TextView minimize = rootView.findViewById(R.id.minimize);
    TextView tvSwitch = rootView.findViewById(R.id.tv_switch);
    SwitchCompat audioSwitch = rootView.findViewById(R.id.audio_switch);
    ChatRoomSeatView seat1 = rootView.findViewById(R.id.seat1);
    ChatRoomSeatView seat2 = rootView.findViewById(R.id.seat2);
    ChatRoomSeatView seat3 = rootView.findViewById(R.id.seat3);
    ChatRoomSeatView seat4 = rootView.findViewById(R.id.seat4);
    ChatRoomSeatView seat5 = rootView.findViewById(R.id.seat5);
    ChatRoomSeatView seat6 = rootView.findViewById(R.id.seat6);
    ChatRoomSeatView seat7 = rootView.findViewById(R.id.seat7);
    ChatRoomSeatView seat8 = rootView.findViewById(R.id.seat8);
    ChatRoomSeatView mute = rootView.findViewById(R.id.mute);
    ChatRoomSeatView closeSound = rootView.findViewById(R.id.close_sound);
    ChatRoomTakeSeatView takeSeat = rootView.findViewById(R.id.take_seat);
    // This cast throws ClassCastException if the root is not a LinearLayout.
    return new AudioChatRoomBinding((LinearLayout) rootView, minimize, tvSwitch, audioSwitch, seat1, seat2, seat3, seat4, seat5, seat6, seat7, seat8, mute, closeSound, takeSeat);
  }
}
