package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * A malformed dueOn becomes null instead of throwing, and an unknown kind becomes BRING.
 */
fun PrepItemDto.toItem() = PrepItem(
    uuid = uuid,
    kind = PrepKind.of(kind),
    text = text,
    // A BRING item with a pack state shows that instead of its state.
    state = if (PrepKind.of(kind) == PrepKind.BRING && packState != null) packState else state,
    assigneeId = assigneeId,
    dueOn = dueOn?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
    amountSen = amountSen,
    doneAt = doneAt,
    doneBy = doneBy,
    listId = listId,
    packedBy = packedBy,
    packedAt = packedAt,
    // A link that fails WebLink.ok is dropped.
    link = link?.takeIf(WebLink::ok),
)
