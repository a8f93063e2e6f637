package io.github.cydaro.homebase.ui.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.media.CameraShot
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary

/**
 * The photo editor. Tapping the avatar — or the "Change photo" link under it —
 * opens a bottom sheet with Take photo / Choose from library and, when
 * [ownPhoto] is set, Remove photo. While [busy], a spinner covers the avatar and
 * the sheet cannot be opened.
 */
@Composable
fun PhotoEditor(
  name: String,
  colour: String,
  photo: String?,
  ownPhoto: Boolean,
  busy: Boolean,
  onTake: () -> Unit,
  onChoose: () -> Unit,
  onRemove: () -> Unit,
  size: Dp = 96.dp,
  gap: Color = Night,
) {
  // Saveable, so an open sheet stays open after a rotation or other recreation.
  var sheet by rememberSaveable { mutableStateOf(false) }

  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The avatar frame opens the sheet, unless an update is in progress.
    Box(
      modifier = Modifier.clickable(enabled = !busy) { sheet = true },
      contentAlignment = Alignment.TopStart,
    ) {
      MemberAvatar(
        name = name.ifBlank { "?" },
        colour = colour,
        size = size,
        gap = gap,
        photo = photo,
      )
      // Drawn after the avatar so it sits on top. It matches the avatar's size and is clipped to a
      // circle so the dimming covers the photo only. The spinner is a third of that size, e.g.
      // 96dp gives 32dp.
      if (busy) {
        Box(
          modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f)),
          contentAlignment = Alignment.Center,
        ) {
          CircularProgressIndicator(
            modifier = Modifier.size(size / 3f),
            color = LimeDeep,
            strokeWidth = 3.dp,
          )
        }
      }
      // A camera chip, 38% of the avatar's size, ringed in the gap colour.
      Box(
        modifier = Modifier
          .align(Alignment.BottomEnd)
          .size(size * 0.38f)
          .border(3.dp, gap, CircleShape)
          .padding(3.dp)
          .clip(CircleShape)
          .background(CardDark),
        contentAlignment = Alignment.Center,
      ) {
        // At the default 96dp the chip is 36.48dp with 3dp padding on each side, leaving 30.48dp
        // for an icon of 21.12dp.
        Hb3D(R.drawable.hb3d_camera, size * 0.22f)
      }
    }
    // A tappable lime label below the frame that opens the same sheet the avatar does.
    Text(
      text = stringResource(R.string.photo_change),
      modifier = Modifier
        .clip(CircleShape)
        .clickable(enabled = !busy) { sheet = true }
        .padding(horizontal = 12.dp, vertical = 10.dp),
      color = LimeInk,
      style = HbType.Body.copy(fontWeight = FontWeight.ExtraBold),
    )
  }

  if (sheet) {
    // skipPartiallyExpanded opens the sheet fully at once instead of stopping half-open.
    ModalBottomSheet(
      onDismissRequest = { sheet = false },
      sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
      containerColor = CardDark,
    ) {
      Column(
        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = stringResource(R.string.photo_sheet_title),
          modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
          color = TextPrimary,
          style = HbType.Section,
        )
        Choice(stringResource(R.string.photo_take), R.drawable.ic_camera, TextPrimary) {
          // Each choice closes the sheet before running its action, so the sheet is not left open
          // behind the camera or picker and needs a fresh tap to reopen.
          sheet = false
          onTake()
        }
        RowDivider()
        Choice(stringResource(R.string.photo_choose), R.drawable.ic_image_pick, TextPrimary) {
          sheet = false
          onChoose()
        }
        if (ownPhoto) {
          RowDivider()
          // "Remove photo" only exists when there is a photo of yours to remove.
          Choice(stringResource(R.string.photo_remove), R.drawable.ic_trash, Danger) {
            sheet = false
            onRemove()
          }
        }
      }
    }
  }
}

@Composable
private fun Choice(
  text: String,
  icon: Int,
  tint: Color,
  onClick: () -> Unit,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable(onClick = onClick)
      .padding(horizontal = 4.dp, vertical = 15.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // No content description, because the text next to the icon already names the action.
    Icon(
      painter = painterResource(icon),
      contentDescription = null,
      modifier = Modifier.size(22.dp),
      tint = tint,
    )
    Text(text = text, color = tint, style = HbType.RowTitle)
  }
}

/**
 * The camera and gallery launchers for [PhotoEditor]. The camera's target Uri is
 * kept in saveable state so it outlives a recreation while the camera is open.
 */
@Composable
fun rememberPhotoSources(onPicked: (Uri) -> Unit): PhotoSources {
  val context = LocalContext.current
  var shot by rememberSaveable { mutableStateOf<Uri?>(null) }

  // The camera writes into [shot]; it is handed up only if the picture was saved.
  val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
    val uri = shot
    // Both must hold: a false result means no picture was saved, and a null shot means there is no
    // target to hand up.
    if (uri != null && saved) onPicked(uri)
  }
  // A cancelled pick returns null and is ignored.
  val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
    if (uri != null) onPicked(uri)
  }

  return PhotoSources(
    {
      val uri = CameraShot.newUri(context)
      // Set before launching because TakePicture reports only whether it saved, not where, so the
      // callback reads the target back from shot. Being saveable, it survives a recreation while
      // the camera is open.
      shot = uri
      camera.launch(uri)
    },
    {
      // ImageOnly limits the picker to images and excludes video.
      gallery.launch(
        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
      )
    },
  )
}
